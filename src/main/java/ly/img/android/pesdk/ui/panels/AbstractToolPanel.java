/*
 * The base of the tool panels. attach inflates the layout into a parent, runs onAttached, fades
 * the view in, and starts the panel's history level with a first snapshot of the models named by
 * getHistorySettings. detach fades the view out, optionally reverts the level to that first
 * snapshot, and removes the view once the exit animation's duration has passed. Subclasses record
 * steps through saveLocalState and move through them with undoLocalState and redoLocalState.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * A tool's panel: the host attaches it into a parent and detaches it; its changes go into the history at its level.
 */
public abstract class AbstractToolPanel {
    protected final StateHandler stateHandler;
    private View panelView;

    public AbstractToolPanel(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    public abstract int getLayoutResource();

    public abstract Class<? extends Settings<?>>[] getHistorySettings();

    public int getHistoryLevel() {
        return 1;
    }

    public void attach(ViewGroup parent) {
        // Inflating with the parent but without attaching gives the view the parent's layout
        // params; the view is then added by hand.
        panelView = LayoutInflater.from(parent.getContext()).inflate(getLayoutResource(), parent, false);
        parent.addView(panelView);
        onAttached(parent.getContext(), panelView);
        createShowAnimator(panelView).start();
        // Runs after onAttached, so the first snapshot holds whatever the subclass set up there;
        // each attach restarts the level and drops its earlier steps.
        history().startLevel(getHistoryLevel(), historySettings());
    }

    public void detach(boolean revertChanges) {
        // The view is captured here because a later attach replaces panelView before the delayed
        // removal runs.
        View view = panelView;
        view.postDelayed(() -> {
            ((ViewGroup) view.getParent()).removeView(view);
            onDetached();
        }, onBeforeDetach(view, revertChanges));
    }

    protected void onAttached(Context context, View panelView) {
    }

    protected int onBeforeDetach(View panelView, boolean revertChanges) {
        Animator exit = createExitAnimator(panelView);
        exit.start();
        // Reverting lands on position 0, the snapshot taken in attach, while the fade is still
        // running.
        if (revertChanges) {
            history().revertLevel(getHistoryLevel());
        }
        return (int) exit.getDuration();
    }

    protected void onDetached() {
    }

    protected Animator createShowAnimator(View panelView) {
        return ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f);
    }

    protected Animator createExitAnimator(View panelView) {
        return ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f);
    }

    protected void saveLocalState() {
        history().saveState(getHistoryLevel(), historySettings());
    }

    protected void saveEndState() {
        saveLocalState();
    }

    protected void undoLocalState() {
        history().undo(getHistoryLevel());
    }

    protected void redoLocalState() {
        history().redo(getHistoryLevel());
    }

    private HistoryState history() {
        return stateHandler.getStateModel(HistoryState.class);
    }

    private List<Settings<?>> historySettings() {
        List<Settings<?>> settings = new ArrayList<>();
        for (Class<? extends Settings<?>> type : getHistorySettings()) {
            settings.add(stateHandler.getSettingsModel(type));
        }
        return settings;
    }
}
