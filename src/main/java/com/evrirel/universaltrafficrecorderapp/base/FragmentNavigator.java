/*
 * Drives screen navigation for one FragmentManager and one container, keyed by class name. The
 * root fragment replaces the container content and is tracked by tag without a back stack entry.
 * Each further screen is added on top and recorded in the back stack under its simple class name,
 * which the getters read back to find the active screen. A back stack listener reports the new
 * active fragment to one registered callback.
 */
package com.evrirel.universaltrafficrecorderapp.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class FragmentNavigator {

    private final FragmentManager mFragmentManager;

    private final int mDefaultContainer;

    /**
     * Set only by setRootFragment; while the back stack is empty it is the active tag, and it is
     * null before a root is set.
     */
    private String mRootFragmentTag;

    private onStackChanged onStackChanged;

    public FragmentNavigator(FragmentManager fragmentManager, int containerId) {
        mFragmentManager = fragmentManager;
        mDefaultContainer = containerId;

        mFragmentManager.addOnBackStackChangedListener(() -> {
            if (onStackChanged != null) {
                onStackChanged.onChanged(getActiveFragment());
            }
        });
    }

    public void setOnStackChanged(FragmentNavigator.onStackChanged onStackChanged) {
        this.onStackChanged = onStackChanged;
    }

    public Fragment getActiveFragment() {
        // The top entry's name equals the tag used when its fragment was added, so it finds that
        // fragment; with three entries it reads entry 2.
        String tag = mFragmentManager.getBackStackEntryCount() == 0 ? mRootFragmentTag : mFragmentManager.getBackStackEntryAt(mFragmentManager.getBackStackEntryCount() - 1).getName();

        return mFragmentManager.findFragmentByTag(tag);
    }


    public Fragment getPreviousFragment() {
        List<Fragment> list = mFragmentManager.getFragments();
        return list.get(mFragmentManager.getBackStackEntryCount() - 1);
    }

    public String getActiveFragmentTag() {
        return (mFragmentManager.getBackStackEntryCount() == 0)
                ? mRootFragmentTag
                : mFragmentManager.getBackStackEntryAt(mFragmentManager.getBackStackEntryCount() - 1).getName();
    }

    public void goTo(Fragment fragment) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // Using the class name for both entry name and tag means two instances of one class share
        // a tag, and lookups cannot tell them apart.
        fragmentTransaction.addToBackStack(getTag(fragment));
        fragmentTransaction.add(mDefaultContainer, fragment, getTag(fragment));
        fragmentTransaction.commit();
        // Runs the commit now so tag lookups see the new screen on return; addToBackStack below
        // skips this, so its change is applied later.
        mFragmentManager.executePendingTransactions();

    }

    public void addToBackStack(Fragment fragment) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(getTag(fragment));
        fragmentTransaction.add(mDefaultContainer, fragment, getTag(fragment));
        fragmentTransaction.commit();

    }

    private String getTag(Fragment fragment) {
        return fragment.getClass().getSimpleName();
    }

    public void setRootFragment(Fragment rootFragment) {
        // Pops every entry first so the new root is not left beneath old screens.
        if (getSize() > 0) clearHistory();
        mRootFragmentTag = getTag(rootFragment);
        replaceFragment(rootFragment);
    }

    public String getRootFragment() {
        // Clears the whole back stack as a side effect, not only reading the tag.
        if (getSize() > 0) clearHistory();

        return mRootFragmentTag;

    }

    private void replaceFragment(Fragment fragment) {
        mFragmentManager.beginTransaction()
                .replace(mDefaultContainer, fragment, getTag(fragment))
                .commit();
        mFragmentManager.executePendingTransactions();
    }

    public void goOneBack() {
        // With an empty stack nothing is popped and nothing changes.
        mFragmentManager.popBackStackImmediate();
    }

    public int getSize() {
        return mFragmentManager.getBackStackEntryCount();
    }

    public boolean isEmpty() {
        return getSize() == 0;
    }

    public void goBackToRootFragment() {

        try {

            // The loop ends once no entry remains, leaving the root screen shown.
            while (getSize() >= 1) {
                goOneBack();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pops until popBackStackImmediate reports nothing left to pop.
     */
    private void clearHistory() {
        while (mFragmentManager.popBackStackImmediate()) ;
    }

    public Fragment getFragmentByTag(String tag) {
        return mFragmentManager.findFragmentByTag(tag);
    }

    public void goBackToFragment(String tag) {
        // Inclusive pop removes the named entry and everything above it; an unknown tag pops
        // nothing.
        mFragmentManager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }


    public interface onStackChanged {

        void onChanged(Fragment currentFragment);
    }
}
