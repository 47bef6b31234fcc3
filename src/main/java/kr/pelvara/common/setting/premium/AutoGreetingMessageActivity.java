/*
 * Shows the stored greetings from GreetingRepository in a RecyclerView and lets the user add one,
 * delete one, or turn the auto greeting on or off. Adding opens an AddGreetingDialog. Deleting
 * happens after a confirmation dialog. In both cases the list is rebuilt by setting a fresh
 * GreetingAdapter over the repository's current list. The switch is bound to the
 * "auto.greeting.message" preference: it is read in onCreate and written on every change. All
 * views are fetched through findViewCached, which remembers each view after its first successful
 * lookup.
 */
package kr.pelvara.common.setting.premium;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.room.DensityUtils;
import app.room.Prefs;

import app.points.GridSpacingItemDecoration;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.pelvara.common.BaseActivity;
import app.resources.DialogType;
import app.resources.IdConstants;
import app.resources.StringIdConstants;

import kotlin.Unit;

import repository.GreetingRepository;
import model.Greeting;
import common.Common;

import dialog.AddGreetingDialog;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class AutoGreetingMessageActivity extends BaseActivity {
    /**
     * Per-activity cache of views by id, filled lazily by findViewCached.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Builds a new adapter rather than notifying the old one, so the rows always mirror what the
     * repository returns at this moment.
     */
    private final void loadGreetings() {
        ((RecyclerView) findViewCached(IdConstants.RECYCLER_VIEW)).setAdapter(new GreetingAdapter(GreetingRepository.INSTANCE.getGreetings()));
    }

    /**
     * Shared refresh entry point, called after an add completes and after a confirmed delete.
     */
    public static final void reloadList(AutoGreetingMessageActivity autoGreetingMessageActivity) {
        autoGreetingMessageActivity.loadGreetings();
    }

    /**
     * The dialog is added as a fragment under the tag "AddAutoGreetingDialog". Its completion
     * callback runs only when the dialog reports success, not when it is dismissed.
     */
    private static final void onAddButtonClick(AutoGreetingMessageActivity autoGreetingMessageActivity, View view) {
        Intrinsics.checkNotNullParameter(autoGreetingMessageActivity, "this$0");
        AddGreetingDialog addGreetingDialog = new AddGreetingDialog();
        addGreetingDialog.setOnComplete(new Function0() {
            @Override
            public final Object invoke() {
                return AutoGreetingMessageActivity.onGreetingAdded(autoGreetingMessageActivity);
            }
        });
        autoGreetingMessageActivity.getSupportFragmentManager().beginTransaction().add(addGreetingDialog, "AddAutoGreetingDialog").commit();
    }

    // After a greeting was added the list is reloaded and auto greeting is switched on.
    private static final Unit onGreetingAdded(AutoGreetingMessageActivity autoGreetingMessageActivity) {
        // The list is reloaded before the switch is set. The setChecked(true) that follows fires
        // the toggle listener, which stores true in the preference.
        reloadList(autoGreetingMessageActivity);
        ((Switch) autoGreetingMessageActivity.findViewCached(IdConstants.AUTO_GREETING_SWITCH)).setChecked(true);
        return Unit.INSTANCE;
    }

    /**
     * Runs on every state change, including programmatic setChecked calls, so the preference
     * always follows the switch.
     */
    private static final void onAutoGreetingToggled(CompoundButton compoundButton, boolean isChecked) {
        Prefs.putBoolean(
                "auto.greeting.message", isChecked);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before any findViewCached call, because findViewById on an empty
        // window returns null.
        setContentView(DialogType.LAYOUT_AUTO_GREETING_MESSAGE);
        setTitle(StringIdConstants.TITLE);
        ((RecyclerView) findViewCached(IdConstants.RECYCLER_VIEW)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) findViewCached(IdConstants.RECYCLER_VIEW)).addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dpToPx(3), 0));
        ((RecyclerView) findViewCached(IdConstants.RECYCLER_VIEW)).setAdapter(new GreetingAdapter(GreetingRepository.INSTANCE.getGreetings()));
        ((FloatingActionButton) findViewCached(IdConstants.ADD_BUTTON)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Forwarding indirection: handleAddClick only calls onAddButtonClick.
                AutoGreetingMessageActivity.handleAddClick(AutoGreetingMessageActivity.this, view);
            }
        });
        ((Switch) findViewCached(IdConstants.AUTO_GREETING_SWITCH)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AutoGreetingMessageActivity.handleToggle(compoundButton, isChecked);
            }
        });

        // The listener is already attached at this point. setChecked only notifies on a real
        // change: a stored true flips the initially unchecked switch and writes true back, while a
        // stored false writes nothing.
        boolean isEnabled = Prefs.getBoolean("auto.greeting.message", false);
        ((Switch) findViewCached(IdConstants.AUTO_GREETING_SWITCH)).setChecked(isEnabled);
    }

    /**
     * Both handle methods below only forward to the actual handlers.
     */
    private static final void handleAddClick(AutoGreetingMessageActivity autoGreetingMessageActivity, View view) {
        onAddButtonClick(autoGreetingMessageActivity, view);
    }

    private static final void handleToggle(CompoundButton compoundButton, boolean isChecked) {
        onAutoGreetingToggled(compoundButton, isChecked);
    }

    /**
     * Looks in viewCache first and calls findViewById only on a miss. Non-null results are stored,
     * so a second call for the same id skips the view search. A null result is not cached, so a
     * later call searches again; callers get null for ids missing from the layout.
     */
    public View findViewCached(int i) {
        View findViewById;
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null && (findViewById = findViewById(i)) != null) {
            map.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }

    /**
     * Binds one row per Greeting in the list it was constructed with. Each row shows the greeting
     * text, and tapping the text asks whether to delete that greeting.
     */
    public final class GreetingAdapter extends RecyclerView.Adapter<AutoGreetingMessageActivity.GreetingAdapter.GreetingViewHolder> {
        private final List<Greeting> items;

        public GreetingAdapter(List<? extends Greeting> list) {
            Intrinsics.checkNotNullParameter(AutoGreetingMessageActivity.this, "this$0");
            Intrinsics.checkNotNullParameter(list, "dataList");
            // Keeps the given list reference itself; getItemCount and onBindViewHolder read from
            // it.
            this.items = (List<Greeting>) list;
        }

        @Override
        public GreetingViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            return new GreetingViewHolder(viewGroup);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(GreetingViewHolder greetingViewHolder, int i) {
            Intrinsics.checkNotNullParameter(greetingViewHolder, "holder");
            // Position i comes from RecyclerView and is within 0..getItemCount()-1. For a list of
            // 3 greetings, i is 0, 1 or 2.
            Greeting greeting = this.items.get(i);
            View view = greetingViewHolder.itemView;
            AutoGreetingMessageActivity autoGreetingMessageActivity = AutoGreetingMessageActivity.this;
            ((TextView) view.findViewById(IdConstants.GREETING_TEXT)).setText(greeting.getText());
            ((TextView) view.findViewById(IdConstants.GREETING_TEXT)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    // The listener is set again on every bind and captures this row's Greeting, so
                    // a recycled row deletes the greeting it currently shows.
                    AutoGreetingMessageActivity.GreetingAdapter.onGreetingClick(autoGreetingMessageActivity, greeting, view2);
                }
            });
        }

        private static final void onGreetingClick(AutoGreetingMessageActivity autoGreetingMessageActivity, Greeting greeting, View view) {
            Intrinsics.checkNotNullParameter(autoGreetingMessageActivity, "this$0");
            Intrinsics.checkNotNullParameter(greeting, "$data");
            showDeleteDialog(autoGreetingMessageActivity, greeting, view);
        }

        /**
         * The title, message and button texts come from the application context held by Common.
         * The cancel button has no listener, so it only dismisses the dialog.
         */
        private static final void showDeleteDialog(AutoGreetingMessageActivity autoGreetingMessageActivity, Greeting greeting, View view) {
            Intrinsics.checkNotNullParameter(autoGreetingMessageActivity, "this$0");
            Intrinsics.checkNotNullParameter(greeting, "$data");
            new AlertDialog.Builder(autoGreetingMessageActivity).setTitle(Common.INSTANCE.getContext().getString(StringIdConstants.TITLE)).setMessage(Common.INSTANCE.getContext().getString(StringIdConstants.MESSAGE)).setPositiveButton(Common.INSTANCE.getContext().getString(StringIdConstants.CONFIRM), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    AutoGreetingMessageActivity.GreetingAdapter.deleteGreeting(greeting, autoGreetingMessageActivity, dialogInterface, i);
                }
            }).setNegativeButton(Common.INSTANCE.getContext().getString(StringIdConstants.CANCEL), (DialogInterface.OnClickListener) null).show();
        }

        /**
         * Deletes by the greeting's id as a long, then rebuilds the list. If getId returns null,
         * the check throws before the repository is called.
         */
        private static final void deleteGreeting(Greeting greeting, AutoGreetingMessageActivity autoGreetingMessageActivity, DialogInterface dialogInterface, int i) {
            Intrinsics.checkNotNullParameter(greeting, "$data");
            Intrinsics.checkNotNullParameter(autoGreetingMessageActivity, "this$0");
            GreetingRepository greetingRepository = GreetingRepository.INSTANCE;
            Number id = greeting.getId();
            Intrinsics.checkNotNullExpressionValue(id, "data.id");
            greetingRepository.delete(id.longValue());
            AutoGreetingMessageActivity.reloadList(autoGreetingMessageActivity);
        }

        /**
         * The row is inflated with attachToRoot false because RecyclerView attaches item views
         * itself.
         */
        public final class GreetingViewHolder extends RecyclerView.ViewHolder {
            public GreetingViewHolder(ViewGroup viewGroup) {
                super(LayoutInflater.from(viewGroup.getContext()).inflate(DialogType.LAYOUT_GREETING_ITEM, viewGroup, false));
                Intrinsics.checkNotNullParameter(GreetingAdapter.this, "this$0");
                Intrinsics.checkNotNullParameter(viewGroup, "parent");
            }
        }
    }
}
