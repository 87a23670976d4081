/*
 * Lists the user's saved addresses and returns the tapped one to the caller. initData loads the
 * list through address and fills DataAdapter. The item click converts the tapped
 * Tjaddress.DataBean into an AddressBean and finishes with RESULT_OK and the extra_common_address
 * extra. If the list never loads, nothing can be picked and the screen stays open.
 */
package com.example.jogging.userTerminal.activity;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.AddressBean;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.userTerminal.bean.Tjaddress;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;

/**
 * 常用地址：选择一个已保存的地址返回 extra_common_address
 */
public class CommonAddressActivity extends BaseActivity {

    private TextView tv_title;
    private RecyclerView recycler_view_address;
    private DataAdapter dataAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.common_address_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("常用地址");
        recycler_view_address = findViewById(R.id.recycler_view_address);
        dataAdapter = new DataAdapter();
        recycler_view_address.setAdapter(dataAdapter);
        // position indexes the adapter's current data, which setNewData has replaced with the
        // loaded list.
        dataAdapter.setOnItemClickListener((adapter, view, position) -> {
            Tjaddress.DataBean item = dataAdapter.getItem(position);
            AddressBean addressBean = new AddressBean();
            // The saved id arrives as text and is parsed to an int; a non-numeric id throws
            // NumberFormatException here.
            addressBean.setId(Integer.parseInt(item.getId()));
            addressBean.setName(item.getName());
            addressBean.setAddress(item.getAddress());
            addressBean.setAreaCode(item.getArea_code());
            addressBean.setTownCode(item.getTown_code());
            addressBean.setTownName(item.getTown_name());
            addressBean.setCountryName(item.getCountry_name());
            addressBean.setRunningMoney(item.getRunning_money());
            addressBean.setFastMoney(item.getFast_money());
            // The caller reads the address back under extra_common_address.
            setResult(RESULT_OK, new Intent().putExtra("extra_common_address", addressBean));
            finish();
        });
    }

    @Override
    public void initData() {
        NetManager.getInstance().address((code, data, msg) -> {
            if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                JsonObject jsonObject = JsonParser.parseString(data.toString()).getAsJsonObject();
                if (jsonObject.get("code").getAsInt() == 200) {
                    // Gson reads the data array into a DataBean array, and Arrays.asList wraps it
                    // as a fixed-size list that replaces any rows already shown.
                    dataAdapter.setNewData(Arrays.asList(new Gson().fromJson(jsonObject.get("data"), Tjaddress.DataBean[].class)));
                } else {
                    Toast.makeText(getContext(), jsonObject.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Body errors show the server's msg, while transport errors show the code.
                Toast.makeText(getContext(), "网络错误，代码：" + code, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Static, so it holds no reference to the activity; rows use common_address_item.
     */
    private static class DataAdapter extends BaseQuickAdapter<Tjaddress.DataBean, BaseViewHolder> {

        public DataAdapter() {
            super(R.layout.common_address_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, Tjaddress.DataBean item) {
            // Each row shows the name and mobile separated by two spaces, then the address.
            helper.setText(R.id.tv_name_phone, item.getName() + "  " + item.getMobile());
            helper.setText(R.id.tv_adress, item.getAddress());
        }
    }
}
