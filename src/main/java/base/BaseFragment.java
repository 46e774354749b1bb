/*
 * Fixes the order of a fragment's view setup. onAttach stores the context, and onCreateView asks
 * the subclass for its root and binds it. onViewCreated runs the status bar hook and then
 * initData, and onDestroyView releases the bindings. Subclasses supply only the root view and the
 * data step.
 */
package base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the Java fragments: the fragment builds its root in createContentView() (inflating with
 * context), the base binds its @BindView fields and clicks (ButterKnife), sets up the status bar and
 * then calls initData().
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;

    private Unbinder unbinder;

    /** The fragment's root view. */
    public abstract View createContentView();

    /** Runs once the views are bound. */
    public abstract void initData();

    /** Status bar look of the fragment; none by default. */
    public void initImmersionBar() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored before onCreateView runs, so createContentView can inflate with it.
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createContentView();
        // The Unbinder is kept so the bound fields can be cleared when the view goes away.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initImmersionBar();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null after a first unbind, so a second call does nothing.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
