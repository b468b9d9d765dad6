package kankan.wheel.widget.bean;

/**
 * Stand-in for the wheel picker demo's DistrictModel, written from this app's callers; not the
 * library's code. A district and its postal code.
 */
public class DistrictModel {

    private final String name;
    private final String zipcode;

    public DistrictModel(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public String getZipcode() {
        return zipcode;
    }
}
