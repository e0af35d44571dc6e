/*
 * Records fragment operations for a transaction. addOp appends each op to mOps and stamps it with
 * the transaction's current four animation values. checkNotCommitted throws once mCommitted is
 * set, guarding against changes to a transaction already being added to the back stack.
 */
package unnamed;

import java.util.ArrayList;

public class FragmentTransaction2 {

    boolean allowOptimization = false;

    public final ArrayList mOps = new ArrayList();
    boolean mCommitted;
    int mTransition;

    int mEnterAnim;

    int mExitAnim;
    int mPopEnterAnim;
    int mPopExitAnim;
    String mName;
    int mBreadCrumbTitleRes;
    CharSequence mBreadCrumbTitleText;
    int mBreadCrumbShortTitleRes;
    CharSequence mBreadCrumbShortTitleText;
    ArrayList mSharedElementSourceNames;
    ArrayList mSharedElementTargetNames;

    public FragmentTransaction2() {
    }



    public void addFragment(final int containerViewId, final Fragment2 fragment, final String tag) {
        throw null;
    }

    /**
     * Animation values are copied when the op is added, so changing them afterwards affects only
     * ops added later.
     */
    final void addOp(FragmentOp op) {
        mOps.add(op);
        op.mEnterAnim = mEnterAnim;
        op.mExitAnim = mExitAnim;
        op.mPopEnterAnim = mPopEnterAnim;
        op.mPopExitAnim = mPopExitAnim;
    }

    public final void checkNotCommitted() {
        if (mCommitted) {
            throw new IllegalStateException("This transaction is already being added to the back stack");
        }
    }

    public ArrayList fragments;
}
