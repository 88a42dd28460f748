/*
 * Shows the VIP plans fetched from the server, lets the user pick one and starts payment for that
 * plan. initViews builds the adapter over mVipList and makes item clicks change mSelectVipBean. It
 * then requests the plan list; when the list arrives, the first plan becomes the selection and
 * every row is redrawn. The pay button passes the selected plan's level to PayUtils, and on
 * success it reports the plan's price through ChatBiz.appupload. mSelectVipBean and mVipList are
 * shared by the adapter, the item click handler, the list callback and the pay handler.
 */
package com.zalnorex.chatbot.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zalnorex.chatbot.R;
import com.zalnorex.chatbot.bean.BaseBean;
import com.zalnorex.chatbot.bean.VipBean;
import com.zalnorex.chatbot.biz.ChatBiz;
import com.zalnorex.chatbot.network.net.IResponseCallBack;
import com.zalnorex.chatbot.network.net.OkHttpException;
import com.zalnorex.chatbot.network.net.RetrofitRequest;
import com.zalnorex.chatbot.utils.PayUtils;
import com.zalnorex.chatbot.weight.shadow.ShadowLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * vip列表
 */

public class VipActivity extends BaseActivity {

    /**
     * Filled by VipActivity_ViewBinding; it is null until binding has run.
     */
    @BindView(R.id.id_rv_vip)
    RecyclerView                    mRvVip;
    //当前选中的数据
    private VipBean                 mSelectVipBean;
    //列表数据
    private List<VipBean>           mVipList    = new ArrayList<>();
    /**
     * Raw-typed adapter; it is redrawn with notifyDataSetChanged after the selection or the data
     * changes.
     */
    private CommonAdapter mAdapter;

    /**
     * No new-task flag is added, so callers pass an Activity context.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,VipActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // mImmersionBar and mToolbar are inherited; titleBar lays out the toolbar below the status
        // bar.
        mImmersionBar.titleBar(mToolbar).init();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        //底部VIP列表
        mAdapter = new CommonAdapter<VipBean>(this,R.layout.rv_item_vip,mVipList) {
            @Override
            protected void convert(ViewHolder holder, VipBean viptaocan, int position) {
                holder.setText(R.id.id_tv_name,viptaocan.getName());
                holder.setText(R.id.id_tv_perday,"每天仅需"+viptaocan.getDay_price()+"元");
                holder.setText(R.id.id_tv_price,"￥"+viptaocan.getPrice());
                ShadowLayout shadowLayout = holder.getView(R.id.id_sl_hot);
                // The hot badge shows only for the plan whose id is "1844"; both branches set
                // visibility because rows are recycled.
                if(viptaocan.getId().equals("1844")){
                    shadowLayout.setVisibility(View.VISIBLE);
                }else{
                    shadowLayout.setVisibility(View.GONE);
                }
                RelativeLayout rlBg = holder.getView(R.id.id_rl_bg);
                ImageView ivSelect = holder.getView(R.id.id_iv_select);
                // This reads mSelectVipBean without a null check; onSuccess sets it before rows
                // are added, so no row binds while it is null.
                if(mSelectVipBean.getId().equals(viptaocan.getId())){
                    rlBg.setBackgroundResource(R.drawable.icon_vip_item_select_bg);
                    ivSelect.setBackgroundResource(R.drawable.icon_vip_item_select);
                }else{
                    rlBg.setBackgroundResource(R.drawable.icon_vip_item_unselect_bg);
                    ivSelect.setBackgroundResource(R.drawable.icon_vip_item_unselect);
                }
            }
        };
        mRvVip.setAdapter(mAdapter);

        // A click replaces the selection and redraws every row, so the old row loses its
        // highlight.
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                mSelectVipBean = mVipList.get(position);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long clicks unhandled.
                return false;
            }
        });
        // Runs after the adapter exists, so the callback can notify it.
        RetrofitRequest.getVipList(this, new IResponseCallBack<BaseBean<List<VipBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<VipBean>> listBaseBean) {
                LogUtils.e("onSuccess");
                // With null or empty data, the list stays empty and mSelectVipBean stays null, so
                // the pay button only shows a toast.
                if(listBaseBean.getData() != null && listBaseBean.getData().size() >0){
                    // The selection is set before the rows are added, so convert never sees a null
                    // selection.
                    mSelectVipBean = listBaseBean.getData().get(0);
                    // addAll appends rather than replaces, so each successful response adds its
                    // plans again.
                    mVipList.addAll(listBaseBean.getData());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(OkHttpException e) {
                // A failure is only logged; the list stays empty.
                LogUtils.e(e.getEmsg());
            }
        });
    }

    @Override
    protected void initEvents() {

    }

    /**
     * 按钮点击
     * @param view
     */
    @OnClick(R.id.id_iv_pay)
    void OnClick(View view){
        // Only the pay button is routed here.
        switch (view.getId()){
            case R.id.id_iv_pay:
                // This stays null until a non-empty plan list has arrived.
                if(mSelectVipBean == null){
                    ToastUtils.showShort("VIP信息不全");
                    return;
                }
                PayUtils payUtils = new PayUtils(this);
                // The level string must be an integer; "3" gives 3, while a non-numeric value
                // throws NumberFormatException.
                payUtils.payMoney(Integer.parseInt(mSelectVipBean.getLevel()));
                payUtils.setIPayUtilCallback(new PayUtils.IPayUtilCallback() {
                    @Override
                    public void onPaySuccess() {
                        ToastUtils.showShort("支付成功");
                        // The report uses key "orders" with the price of whatever plan is selected
                        // when payment succeeds; its result is only logged.
                        ChatBiz.getInstance().appupload(VipActivity.this, "orders", mSelectVipBean.getPrice(), new IResponseCallBack<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean baseResponse) {
                                LogUtils.e(baseResponse.toString());
                            }

                            @Override
                            public void onFail(OkHttpException e) {
                                LogUtils.e(e.getEmsg());
                            }
                        });
                    }

                    @Override
                    public void onPayFailure() {
                        // A failure only shows a toast and reports nothing.
                        ToastUtils.showShort("支付失败");
                    }
                });
                break;
        }
    }
}
