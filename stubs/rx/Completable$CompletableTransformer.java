// Stand-in for RxJava 1.1's Completable.CompletableTransformer, which RxLifecycle 0.6.1 (the
// com.trello.rxlifecycle the app is written against) implements; RxJava 1.2 renamed it
// Completable.Transformer, and RxJava 1.3.8 (the version Robolectric can run) lacks the old name.
package rx;

import rx.functions.Func1;

public interface Completable$CompletableTransformer extends Func1<Completable, Completable> {
}
