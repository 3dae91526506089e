package com.belroren.uttarakhandpolice.ServantIntimation;

import com.belroren.uttarakhandpolice.Constants.ApiUrl;
import com.belroren.uttarakhandpolice.TenantIntimation.TenantFragment;

/**
 * Domestic servant / employee intimation: the tenant form posted to the servant endpoint.
 */
public class ServantIntimationFragment extends TenantFragment {

    public ServantIntimationFragment() {
        // The fields are set in the constructor, before onCreateView reads title and submit reads
        // url.
        url = ApiUrl.servant;
        title = "Servant / Employee Intimation";
    }
}
