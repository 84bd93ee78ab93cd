package com.dorreren.creat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dorreren.creat.home.activity.MainActivity;
import com.dorreren.creat.home.fragment.EquipmentListFragment;

import org.junit.Test;

public class StartTest extends CloudTestBase {

    @Test
    public void freshInstallRegistersLogsInAndListsTheDevices() {
        MainActivity main = startMain().get();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_TAG) instanceof EquipmentListFragment);
        RecyclerView list = main.findViewById(R.id.mRecyclerView);
        assertEquals(6, list.getAdapter().getItemCount());
    }
}
