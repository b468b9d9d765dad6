package kankan.wheel.widget.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the wheel picker demo's CityModel, written from this app's callers; not the
 * library's code. A city and its districts.
 */
public class CityModel {

    private final String name;
    private final List<DistrictModel> districtList = new ArrayList<DistrictModel>();

    public CityModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }
}
