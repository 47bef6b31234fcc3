/*
 * Shows the policy dialog: an agree button that just dismisses it, and a sentence whose
 * terms-of-service and privacy-policy phrases become links that open a web page in a viewing
 * activity. The phrases are found inside the agreement string by exact-case search and wrapped in
 * clickable spans. The text view gets a link movement method so that taps reach them. Views are
 * looked up through a cache of the fragment's own, cleared when the view is destroyed.
 */
package app.points;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import app.resources.DialogType;
import app.resources.IdConstants;
import app.resources.StringIdConstants;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

public final class PolicyFragment extends LayoutDialogFragment {

    public Map<Integer,View> viewCache4;

    public PolicyFragment() {
        this.viewCache4 = new LinkedHashMap<>();
        // Set in the constructor so the layout id exists before onCreateView and onCreateDialog
        // unbox it.
        setLayoutResId( Integer.valueOf( DialogType.policyLayout ) );
    }

    private static final void onAgreeClicked(PolicyFragment fragment, View view) {
        Intrinsics.checkNotNullParameter( fragment, "this$0" );
        fragment.dismiss();
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        Intrinsics.checkNotNullParameter( view, "view" );
        super.onViewCreated( view,  bundle );
        final int agreeButtonId = IdConstants.agreeButton;
        ( (Button)findCachedView( agreeButtonId ) ).setOnClickListener( (view1) -> {
            onAgreeClicked( this, view1 );
        } );

        String agreeMessage = getString( StringIdConstants.agreePolicy );
        Intrinsics.checkNotNullExpressionValue( agreeMessage, "getString(R.string.agree_private_policy)" );
        String termsText = getString( StringIdConstants.termsOfService );
        Intrinsics.checkNotNullExpressionValue( termsText, "getString(R.string.terms_of_service)" );
        String policyText = getString( StringIdConstants.privacyPolicy );
        Intrinsics.checkNotNullExpressionValue( policyText, "getString(R.string.privacy_policy)" );
        int termsIndex = StringsKt.indexOf( agreeMessage, termsText, 0, false );
        int policyIndex = StringsKt.indexOf( agreeMessage, policyText, 0, false );
        SpannableString spanText = new SpannableString( agreeMessage );

        String termsUrlString = "https://docs.example/policy/eula-last.html";
        spanText.setSpan( new ClickableSpan() {
            public void onClick(final View view) {
                Intrinsics.checkNotNullParameter( view, "widget" );
                // Hands the address to whichever activity handles the VIEW action.
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData( Uri.parse( termsUrlString ));
                startActivity( intent );
            }
        }, termsIndex, termsText.length() + termsIndex, 18 );

        String policyUrlString = "https://docs.example/policy/privacy-last.html";
        spanText.setSpan( new ClickableSpan() {
            public void onClick(final View view) {
                Intrinsics.checkNotNullParameter( view, "widget" );
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData( Uri.parse( policyUrlString ));
                startActivity( intent );
            }
        }, policyIndex, policyText.length() + policyIndex, 0 );

        // Links in a TextView only react to taps once LinkMovementMethod is set, so both calls are
        // needed.
        int policyTextId = IdConstants.policyText;
        ( (TextView)findCachedView( policyTextId ) ).setText( (CharSequence) spanText );
        ((TextView)findCachedView( policyTextId )).setMovementMethod( LinkMovementMethod.getInstance() );

    }

    /**
     * Overrides the parent's method, so the parent's onDestroyView empties viewCache4, not the
     * inherited viewCache; the call in onDestroyView below then runs on an empty map.
     */
    @Override
    public void clearViewCache() {
        viewCache4.clear();
    }

    /**
     * Same lookup as the list dialog's: cache first, then the fragment view, caching only found
     * views and returning null before the view exists.
     */
    public View findCachedView(int id) {
        Map cache = this.viewCache4;
        Integer key = id;
        Object found = cache.get(key);
        if (found == null) {
            View root = this.getView();
            if (root != null) {
                found = root.findViewById(id);
                if (found != null) {
                    cache.put(key, found);
                    return (View)found;
                }
            }

            found = null;
        }
        return (View)found;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
