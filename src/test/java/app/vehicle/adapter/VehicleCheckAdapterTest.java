/*
 * Binds two vehicles to a VehicleCheckAdapter in a ListView and taps the second row's check box.
 * It then checks that the listener got position 1 and that the type field marks only the tapped
 * vehicle. It also checks that both visible check boxes carry, as their tag, the drawable of their
 * new state.
 */
package app.vehicle.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VehicleCheckAdapterTest {

    @Test
    public void bindsVehicleNamesAndChecksOnlyTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Vehicle_Info_Entity> vehicles = new ArrayList<>();
        for (String model : new String[]{"WXY 1234", "ABC 987"}) {
            Vehicle_Info_Entity vehicle = new Vehicle_Info_Entity();
            vehicle.setModel(model);
            vehicles.add(vehicle);
        }
        // Type 1 marks the first vehicle as chosen before binding, so the test can see the tap
        // move the choice rather than add a second one.
        vehicles.get(0).setType(1);
        List<Integer> checked = new ArrayList<>();
        VehicleCheckAdapter adapter = new VehicleCheckAdapter(activity, vehicles, checked::add);
        ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(adapter);
        // Idling lets the ListView lay out its rows before getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();

        View row = list.getChildAt(1);
        assertEquals("ABC 987", ((TextView) row.findViewById(R.id.vehicle_name_txt)).getText().toString());
        row.findViewById(R.id.vehicle_check_box).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The listener receives the tapped row's position, once.
        assertEquals(Arrays.asList(1), checked);
        assertEquals(Arrays.asList(0, 1), Arrays.asList(vehicles.get(0).getType(), vehicles.get(1).getType()));
        // the earlier choice, still on screen, shows unchecked again
        assertEquals(R.drawable.selector_check_box_select, list.getChildAt(0).findViewById(R.id.vehicle_check_box).getTag());
        assertEquals(R.drawable.selector_check_box_select_sel, list.getChildAt(1).findViewById(R.id.vehicle_check_box).getTag());
    }
}
