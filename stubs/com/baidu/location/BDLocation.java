// Stand-in for the Baidu location SDK (com.baidu.location, not served): the members this app calls.
package com.baidu.location;

public class BDLocation {
    private final String addrStr;

    /**
     * Only code in com.baidu.location can create one here; the SDK's constructors are public.
     */
    BDLocation(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
