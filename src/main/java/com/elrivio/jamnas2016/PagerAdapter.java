/*
 * Supplies the two tabs of the attendance screen: position 0 is check-in and position 1 is
 * check-out. A tipe of "REG" picks the registration fragments and any other value the Absensi
 * ones. Each new fragment gets the kegiatan string through setMsg. The tab count is whatever the
 * caller passes.
 */
package com.elrivio.jamnas2016;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class PagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;
    String mTipe;
    String mKegiatan;

    /**
     * getItem returns null for positions past 1, so NumOfTabs above 2 yields null tabs. tipe must
     * be non-null, since equals is called on it.
     */
    public PagerAdapter(FragmentManager fm, int NumOfTabs, String tipe, String kegiatan) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mTipe = tipe;
        this.mKegiatan = kegiatan;
    }

    public void setMsg(String kegiatan)
    {
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this whenever a tab's fragment must be made. Fragments
        // restored from saved state skip this method, which is why they read kegiatan back from
        // their Bundle.
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (mTipe.equals("REG"))
                {
                    FragmentCheckInReg tab1 = new FragmentCheckInReg();
                    fragment = tab1;
                    tab1.setMsg(mKegiatan);
                }
                else
                {
                    FragmentCheckInAbsensi tab1 = new FragmentCheckInAbsensi();
                    tab1.setMsg(mKegiatan);
                    fragment = tab1;
                }


                break;
            case 1:
                if (mTipe.equals("REG"))
                {
                    FragmentCheckOutReg tab2 = new FragmentCheckOutReg();
                    tab2.setMsg(mKegiatan);
                    fragment = tab2;
                }
                else
                {
                    FragmentCheckOutAbsensi tab2 = new FragmentCheckOutAbsensi();
                    tab2.setMsg(mKegiatan);
                    fragment = tab2;
                }

                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
