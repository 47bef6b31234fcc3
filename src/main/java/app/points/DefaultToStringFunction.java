/*
 * Singleton one-argument function that turns any value into String.valueOf's text, so null yields
 * "null"; ItemListDialog uses it as its default labeler.
 */
package app.points;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

final class DefaultToStringFunction extends Lambda<String> implements Function1<Object,String> {
  public final static DefaultToStringFunction INSTANCE = new DefaultToStringFunction();

  DefaultToStringFunction() {
    super( 1 );
  }

  @Override
  public String invoke(Object input) {
    return String.valueOf( input );
  }

}
