package app.vehicle.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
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
        vehicles.get(0).setType(1);
        List<Integer> checked = new ArrayList<>();
        VehicleCheckAdapter adapter = new VehicleCheckAdapter(activity, vehicles, checked::add);
        FrameLayout parent = new FrameLayout(activity);

        View row = adapter.getView(1, null, parent);
        assertEquals("ABC 987", ((TextView) row.findViewById(R.id.vehicle_name_txt)).getText().toString());
        row.findViewById(R.id.vehicle_check_box).performClick();

        assertEquals(Arrays.asList(1), checked);
        assertEquals(Arrays.asList(0, 1), Arrays.asList(vehicles.get(0).getType(), vehicles.get(1).getType()));
        View again = adapter.getView(1, null, parent);
        assertEquals(R.drawable.selector_check_box_select_sel, again.findViewById(R.id.vehicle_check_box).getTag());
    }
}
