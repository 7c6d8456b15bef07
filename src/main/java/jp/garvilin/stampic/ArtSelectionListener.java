package jp.garvilin.stampic;

/**
 * Called with the new selection, or null when it is cleared.
 */
public interface ArtSelectionListener {
	public void onArtSelected(StampArt newSelection);
}
