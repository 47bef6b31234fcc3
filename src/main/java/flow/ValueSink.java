/*
 * Declares a sink that is reset to a value and fed items through a suspending emit.
 */
package flow;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface ValueSink {

  public void reset(Object value);

  public Object emit(Object item, Continuation<? super Unit> continuation);
}
