/*
 * Builds a page of entries from three constructor values: a layout, the view ids in it and the
 * Activity each id starts, matched by index. onCreate inflates the layout once and tags each entry
 * view with its index. The shared listener reads the index back, builds the Intent for targets[i],
 * lets a subclass add extras through putExtras and starts the screen.
 */
package cn.mellavan.ltbiz.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A home page of entries: tapping the view with ids[i] starts targets[i].
 */
public abstract class LT_FunctionFragment extends Fragment {
    private View view;
    private final int layout;
    /**
     * Every id must be in the layout, since a missing one makes findViewById return null and
     * setOnClickListener throw. targets must be at least as long as ids, because a tap on entry i
     * reads targets[i].
     */
    private final int[] ids;
    private final Class<?>[] targets;

    LT_FunctionFragment(int layout, int[] ids, Class<?>[] targets) {
        this.layout = layout;
        this.ids = ids;
        this.targets = targets;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated once in onCreate, not in onCreateView, so every call of onCreateView returns
        // this same view.
        view = getActivity().getLayoutInflater().inflate(layout, null);
        for (int i = 0; i < ids.length; i++) {
            View function = view.findViewById(ids[i]);
            // The tag is an Integer index, which onClick casts back.
            function.setTag(i);
            function.setOnClickListener(functionClickListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view;
    }

    /** Extras of the screen started by entry i; none by default. */
    void putExtras(Intent intent, int i) {
    }

    private View.OnClickListener functionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = (Integer) v.getTag();
            Intent intent = new Intent(getActivity(), targets[i]);
            // Called before startActivity so any extras added there reach the started screen.
            putExtras(intent, i);
            startActivity(intent);
        }
    };
}
