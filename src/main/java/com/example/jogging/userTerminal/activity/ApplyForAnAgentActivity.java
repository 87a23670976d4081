/*
 * Agent application form that reuses IdentityInformationActivity; only the title, the submit call
 * and the next screen differ.
 */
package com.example.jogging.userTerminal.activity;

import com.example.jogging.net.NetManager;

/**
 * 代理申请：与骑手申请同样的资料(applyAgent)，然后上传身份证并缴纳申请费
 */
public class ApplyForAnAgentActivity extends IdentityInformationActivity {

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("申请代理");
    }

    @Override
    protected void submit(String name, String phone, String homeAddress, String detail, NetManager.RequestCallback callback) {
        // Besides the typed fields, sends the chosen addressBean's formatted address, area and
        // town codes, and names.
        NetManager.getInstance().applyAgent(name, phone, homeAddress, addressBean.getFormatAddress(), detail,
                addressBean.getAreaCode(), addressBean.getAdName(), addressBean.getTownCode(), addressBean.getTownName(), callback);
    }

    @Override
    protected Class<?> uploadActivity() {
        return UserApplyForAnAgentActivity.class;
    }
}
