/*
 * Identity-check state for one signature slot, found by index; handleResult fills result and
 * resultMessage on success.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import cn.org.bjca.anysign.android.api.core.domain.BJCAIdentityType;

public class IdentityRecord {

    public int index;

    public BJCAIdentityType identityType = BJCAIdentityType.BJCAID2F;

    public String resultMessage = "";

    public String result = "";

    public String remark = "";




}
