package android.support.v4.a;

import java.util.concurrent.Callable;

/**
 * A Callable whose arguments sit in b. e.a fills b just before the task is queued.
 */
abstract class m implements Callable {

    Object b[];
}
