// Stand-in for QMUI arch's com.qmuiteam.qmui.arch.QMUIFragment (the maker's UI library, not served):
// an androidx Fragment whose view comes from createView() and is set up in initView(), with a
// transition config c_2 for the transaction that shows it.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class QMUIFragment extends Fragment {

    /**
     * The default transition: fade in, fade out.
     */
    public static final c_2 j = new c_2(android.R.anim.fade_in, android.R.anim.fade_out,
            android.R.anim.fade_in, android.R.anim.fade_out);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * The fragment's view; by default createContentView().
     */
    public View createView() {
        return createContentView();
    }

    /**
     * The fragment's content view; null (no view) unless a subclass makes one.
     */
    public View createContentView() {
        return null;
    }

    /**
     * Sets up the view made by createView(); by default onContentViewCreated().
     */
    public void initView(View view) {
        onContentViewCreated(view);
    }

    /**
     * Hook for subclasses once the content view exists; nothing to set up here.
     */
    public void onContentViewCreated(View view) {
    }

    /**
     * The transition used to show this fragment; by default createTransitionConfig().
     */
    public c_2 f() {
        return createTransitionConfig();
    }

    public c_2 createTransitionConfig() {
        return j;
    }

    /**
     * Back from this fragment: pops the back stack, or finishes the activity on its last entry.
     */
    public void onBackPressed() {
        FragmentManager manager = getParentFragmentManager();
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else {
            requireActivity().finish();
        }
    }

    /**
     * Transition config: enter, exit, pop-enter and pop-exit animations.
     */
    public static class c_2 {
        public final int a;
        public final int b;
        public final int c;
        public final int d;

        public c_2(int a, int b, int c, int d) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
        }
    }
}
