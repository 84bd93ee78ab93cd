package com.dorreren.creat.home;

import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorreren.creat.home.activity.MainActivity;

import org.junit.Test;

/**
 * The start, as the host runs it (README): the cloud stand-in runs, the settings point at it,
 * SplashActivity registers and logs in, and MainActivity lists the devices with their live
 * status, which this prints. Not part of the test run (its name is not a test's).
 */
public class RunApp extends CloudTestBase {

    @Test
    public void run() {
        MainActivity main = startMain().get();
        idle(3000);
        RecyclerView list = main.findViewById(R.id.mRecyclerView);
        System.out.println("MainActivity lists " + list.getAdapter().getItemCount() + " devices:");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(100);
            android.view.View row = list.findViewHolderForAdapterPosition(i).itemView;
            System.out.println(String.format("  %-12s %-16s %7s  %s",
                    ((TextView) row.findViewById(R.id.mTvDeviceName)).getText(),
                    ((TextView) row.findViewById(R.id.mTvType)).getText(),
                    ((TextView) row.findViewById(R.id.mTvTemp)).getText(),
                    ((Switch) row.findViewById(R.id.mImgSwitch)).isChecked() ? "on" : "off"));
        }
    }
}
