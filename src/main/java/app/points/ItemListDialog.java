/*
 * Shows a titleless dialog that lists items by the label each gets from a conversion function, and
 * reports the chosen one. onCreateView inflates the list layout and reveals the title and message
 * views only for non-null strings. onViewCreated then builds one label per item, in list order,
 * and binds them to the ListView through findCachedView. A tap passes the item at that position
 * and the position to the optional listener, then dismisses the dialog. The view cache lives from
 * onViewCreated until onDestroyView clears it.
 */
package app.points;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.resources.DialogType;
import app.resources.IdConstants;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ItemListDialog<E> extends AppCompatDialogFragment {
    /**
     * Kept as given, not copied; tap positions index straight into it, so it must keep the order
     * and size it had when the labels were built.
     */
    private final List<E> items;
    private final String title;
    private final String message;
    private final Function2<E,Integer,Unit> itemClickListener;
    private final Function1<E,String> elementToString;

    public Map<Integer,View> viewCache;

    public ItemListDialog(final List<? extends E> dataList, final String title, final String message, final Function2<? super E,? super Integer,Unit> itemClickListener, final Function1<? super E,String> elementToStringFunction) {
        Intrinsics.checkNotNullParameter( dataList, "dataList" );
        Intrinsics.checkNotNullParameter( elementToStringFunction, "elementToStringFunction" );

        this.viewCache = new LinkedHashMap<>();

        this.items = (List<E>)dataList;
        this.title = title;
        this.message = message;
        this.itemClickListener = (Function2<E,Integer,Unit>)itemClickListener;
        this.elementToString = (Function1<E,String>)elementToStringFunction;
    }

    /**
     * Default-argument constructor: each set bit replaces one argument with its default, 0b10 sets
     * title to null, 0b100 sets message to null, 0b1000 sets the listener to null, and 0b10000
     * sets the labeler to DefaultToStringFunction. For example, bits 0b11000 keep title and
     * message, drop the listener and label items with String.valueOf.
     */
    public ItemListDialog(final List dataList, String title, String message, Function2 itemClickListener, Function1 elementToStringFunction, final int problemBits, final DefaultConstructorMarker marker) {
        this(dataList, ( problemBits & 0b010 ) > 0 ? null : title, ( problemBits & 0b100 ) > 0 ? null : message, ( problemBits & 0b1000 ) > 0 ? null : itemClickListener, ( problemBits & 0b10000 ) > 0 ? DefaultToStringFunction.INSTANCE : elementToStringFunction);
    }

    private static final void onItemClicked(ItemListDialog dialog, AdapterView parent, View view, int position, long id) {
        Intrinsics.checkNotNullParameter( dialog, "this$0" );
        final Object item = dialog.items.get( position );
        final Function2 itemClickListener = dialog.itemClickListener;
        if ( itemClickListener != null ) {
            itemClickListener.invoke(item, position);
        }
        // Dismissal follows the callback, and it also happens when no listener was given.
        dialog.dismiss();
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        Intrinsics.checkNotNullParameter( view, "view" );
        super.onViewCreated( view,  bundle );

        final FragmentActivity packageContext = getActivity();
        Intrinsics.checkNotNull( packageContext );

        int layoutId = DialogType.listItemLayout;
        {
            final Iterable iterable = this.items;
            // Presized to the item count when the iterable is a collection, otherwise to 10.
            final ArrayList labels = new ArrayList( CollectionsKt.collectionSizeOrDefault( iterable, 10 ) );

            for( Object item : iterable ) {
                // getElementToString cannot return null here, since the constructor rejects a null
                // function; the check only restates that.
                final Function1 elementToString = getElementToString();
                Intrinsics.checkNotNull( elementToString );
                final Object e = (String)elementToString.invoke( (E) item );
                labels.add( e );
            }

            // adapter over the string form of each item
            final ArrayAdapter adapter = new ArrayAdapter ( packageContext, layoutId, labels );

            final int itemListId = IdConstants.itemList;
            ( ( ListView )findCachedView( itemListId ) ).setAdapter( adapter );

            ( ( ListView )findCachedView( itemListId ) ).setOnItemClickListener( ( adapterView, itemView, position, id ) -> {
                onItemClicked( this, adapterView, itemView, position, id );
            } );

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Intrinsics.checkNotNullExpressionValue(dialog, "super.onCreateDialog(savedInstanceState)");
        // Suppresses the window's own title bar; the title, if any, is shown in the layout's title
        // view instead.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Returns the view with this id, searching the fragment's view only on a cache miss and
     * caching each hit. Returns null before the view exists or when no view has the id; misses are
     * not cached, so a later call searches again.
     */
    public View findCachedView(int id) {
        Map cache = this.viewCache;
        Integer key = Integer.valueOf(id);
        Object found = cache.get( key );
        if ( found == null) {
            View root = this.getView();
            if ( root != null ) {
                found = root.findViewById( id );
                if ( found != null ) {
                    cache.put( key, (View)found );
                } else {
                    found = null;
                }
            } else {
                found = null;
            }
        }

        return (View)found;
    }

    public final Function1<E,String> getElementToString() {
        return elementToString;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        int layoutId = DialogType.itemListLayout;
        // Inflated without a parent; the dialog attaches the returned root.
        View root = inflater.inflate(layoutId, (ViewGroup) null);
        final String titleString = this.title;
        // A null title leaves the title view with whatever visibility the layout gives it.
        if ( titleString != null ) {
            final int titleId = IdConstants.titleView;
            ( (TextView) root.findViewById(titleId) ).setVisibility(View.VISIBLE);
            ( (TextView) root.findViewById(titleId) ).setText((CharSequence)titleString);
        }
        final String messageString = this.message;
        if ( messageString != null ) {
            final int messageId = IdConstants.messageView;
            ( (TextView) root.findViewById(messageId) ).setVisibility(View.VISIBLE);
            ( (TextView) root.findViewById(messageId) ).setText((CharSequence)messageString);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Emptied with the view so that a recreated view is looked up afresh instead of returning
        // views of the destroyed one.
        clearViewCache();
    }
}
