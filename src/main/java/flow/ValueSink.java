package flow;

import core.Unit;

import coroutines.Continuation;

public interface ValueSink {

  public void reset(Object value);

  /**
   * The continuation resumes the caller if emit suspends before it finishes.
   */
  public Object emit(Object item, Continuation<? super Unit> continuation);
}
