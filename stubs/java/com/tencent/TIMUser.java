// Stand-in for the Tencent IM SDK (com.tencent): the account that logs in (no Tencent IM here).
package com.tencent;

public class TIMUser {
    private String identifier = "";

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * This setter and setAccountType are ignored here; the SDK's TIMUser keeps both values.
     */
    public void setAppIdAt3rd(String appIdAt3rd) {
    }

    public void setAccountType(String accountType) {
    }
}
