/*
 * Shows the status of the drone's SIM card and drives a paid recharge for it. The card number is
 * built from three parameter parts requested in onResume. The query, order creation and order
 * payment each run as a task on Entity.executorService and post their outcome as a Message to
 * handler, which updates the views. The type field, set by the button that was clicked, decides
 * which panel a card-info reply fills. A recharge runs createOrder, then orderPay from the pay
 * button, then getWXParameter, passing order and prepay values along in fields, so these steps
 * only work in that order.
 */
package com.bravinor.horizontal.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.HttpUtil;
import com.bravinor.horizontal.lib.com.UrlConstants;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.MavLinkParameters;
import com.bravinor.horizontal.lib.ui.dialog.LoadingProgressDialog;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.set.adapter.MyGridViewAdapter;
import com.bravinor.horizontal.set.simcard.MyGridView;
import com.bravinor.horizontal.set.simcard.SignUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimCardInfoFragment extends ApiListenerFragment implements View.OnClickListener {

    /**
     * Source of the three card number parts joined in getSimCardInfo; assigned in initView.
     */
    ParamEntity entity;
    private View view;
    /**
     * ll_parent holds the card info, ll_renew the created order and ll_fill_owe the arrears
     * amounts. Each panel-changing branch in handler shows exactly one of them and hides the other
     * two.
     */
    private LinearLayout ll_Recharge, ll_query_info, ll_parent, ll_pay_fees, ll_fill_owe, ll_renew;
    private LoadingProgressDialog loadingProgressDialog;
    private TextView tv_sim_flow, tv_sim_server, tv_sim_card_number, tv_sim_balance, tv_sim_status, tv_sim_time;
    private TextView tv_operator, tv_residue, tv_used, tv_renew_card, tv_renew_num, tv_renew_date, tv_renew_money, tv_arrearage_card, tv_arrearage_account,
            tv_renew_balance;
    private ProgressBar pb;
    private Button btn_pay;
    public IWXAPI msgApi;
    private PayReq req;
    /**
     * Written by worker tasks: orderNo by createOrder, the other four by orderPay. They are read
     * later by orderPay and getWXParameter, which therefore depend on the earlier step having
     * succeeded.
     */
    private String prepayid, sign, noncestr, timestamp, orderNo;
    /**
     * Amounts from the created order, sent back unchanged by orderPay; present_price is shown
     * divided by 100 in handler.
     */
    private int present_price, buyPrice;
    /**
     * Joined card number from the last getSimCardInfo call. It stays empty until one runs, and
     * createOrder sends whatever it holds.
     */
    String cardno = "";
    int type = 0;//0查询信息1充值2欠费充值
    private MyGridView gv;
    private TextView tvOrderInfo;
    /**
     * Static, so the 1500 ms window in isFastClick is shared by every instance of this fragment
     * and by all guarded buttons.
     */
    private static long lastClickTime;
    /**
     * Amount labels handed to the grid adapter; refilled on each arrears reply.
     */
    List<String> alist = new ArrayList<>();
    MyGridViewAdapter adapter;

    /**
     * Treats the input as kilobytes and picks the unit by thresholds of 1024. 1536 gives 1536 /
     * 1024 = 1.5, shown as "1.50MB", and 3145728 gives "3.00GB". Zero gives "0KB", and anything at
     * or above 1073741824 returns an empty string. The pattern has no required integer digit, so
     * 0.5 becomes ".50KB".
     */
    public static String formatFileSize(double fileSize) {
        String fileSizeString = "";

        DecimalFormat df = new DecimalFormat("#.00");
        if (fileSize == 0) {
            fileSizeString = "0KB";
        } else if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "KB";
        } else if (fileSize < 1048576) {//1024*1024
            fileSizeString = df.format((double) fileSize / 1024) + "MB";
        } else if (fileSize < 1073741824) {//1024*1024*1024
            fileSizeString = df.format((double) fileSize / 1048576) + "GB";
        }
        return fileSizeString;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Requests the three card-number parameters each time the page resumes, and only when a
        // drone object exists. Nothing here waits for the replies.
        if (EntityState.getInstance().myDrone != null) {
            MavLinkParameters.readParameter(EntityState.getInstance().myDrone, "GPRS_ICCIDH");
            MavLinkParameters.readParameter(EntityState.getInstance().myDrone, "GPRS_ICCIDL");
            MavLinkParameters.readParameter(EntityState.getInstance().myDrone, "GPRS_ICCIDM");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration happens after onCreateView has run, which matters because the subscriber is
        // sticky. A previously posted event is delivered right away and touches the layouts found
        // in initView. The view can be built again while this fragment lives on, registered
        // until onDestroy, so it registers only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Entity.getRecharge();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The payment API object is created and registered on each view creation, before
        // getWXParameter can use it to send a request.
        msgApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        view = inflater.inflate(R.layout.fragment_simcard_layout, null);
        // initView fills every view field, so it must run before any handler message or sticky
        // event touches the views.
        initView(view);
        return view;
    }

    /**
     * Sticky and run on the main thread, so the last posted MessageEventBus is also delivered at
     * registration. Both the success and the cancel message hide all three panels.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEventBus messageEvent) {

        if (messageEvent.getMessage().equals("pay_success")) {
            ll_parent.setVisibility(View.GONE);
            ll_fill_owe.setVisibility(View.GONE);
            ll_renew.setVisibility(View.GONE);
        }
        if (messageEvent.getMessage().equals("pay_cancel")) {
            ll_parent.setVisibility(View.GONE);
            ll_fill_owe.setVisibility(View.GONE);
            ll_renew.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Bound to the looper of the thread that builds the fragment, so worker tasks post here and
     * views change only on that thread. Codes sent from this class: 0 card info, 14 order created,
     * 15 prepay received, 20 empty reply to order creation, 21 server error text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the page was left has no screen to show on.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    // type is read when the reply is handled, not when the request was sent, so it
                    // reflects the last button pressed.
                    if (type == 0) {
                        ll_parent.setVisibility(View.VISIBLE);
                        ll_fill_owe.setVisibility(View.GONE);
                        ll_renew.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), R.string.query_successful, Toast.LENGTH_SHORT).show();
                        tv_sim_card_number.setText(bundle.getString("cardno"));
                        tv_operator.setText(bundle.getString("operatortype"));
                        tv_sim_status.setText(bundle.getString("status"));
                        tv_sim_time.setText(bundle.getString("activationdate"));
                        tv_sim_server.setText(bundle.getString("validdate"));
                        tv_sim_balance.setText(bundle.getInt("cardaccount") + "");
                        // A key missing from the bundle reads as 0.0, which happens when the reply
                        // held no matching package.
                        double total = bundle.getDouble("total");
                        double allowance = bundle.getDouble("allowance");
                        double used = bundle.getDouble("used");

                        tv_sim_flow.setText(formatFileSize(total));
                        tv_residue.setText(getString(R.string.residue) + formatFileSize(allowance));
                        tv_used.setText(getString(R.string.card_used) + formatFileSize(used));
                        // Percentage left: allowance 256 of total 1024 gives 25. With total 0 the
                        // division gives NaN, and the cast to int yields 0.
                        pb.setProgress((int) (allowance / total * 100.0));
                    } else if (type == 1) {
                        ll_parent.setVisibility(View.GONE);
                        ll_fill_owe.setVisibility(View.GONE);
                        ll_renew.setVisibility(View.VISIBLE);
                        tv_renew_card.setText(bundle.getString("cardno") + "");
                        tv_renew_balance.setText(bundle.getInt("cardaccount") + "");
                    } else if (type == 2) {

                        ll_parent.setVisibility(View.GONE);
                        ll_fill_owe.setVisibility(View.VISIBLE);
                        ll_renew.setVisibility(View.GONE);

                        tv_arrearage_card.setText("卡号: " + bundle.getString("cardno"));
                        tv_arrearage_account.setText("余额: " + bundle.getInt("cardaccount"));

                        // Cleared first because the same list is reused; without this, a second
                        // arrears reply would show ten amounts.
                        alist.clear();
                        alist.add("10");
                        alist.add("20");
                        alist.add("50");
                        alist.add("100");
                        alist.add("200");
                        // A new adapter is built for each reply over the five fixed amounts.
                        adapter = new MyGridViewAdapter(getActivity(), alist);
                        gv.setAdapter(adapter);

                    }
                    break;
                case 1:
                    Toast.makeText(getActivity(), R.string.cardid_mismatching, Toast.LENGTH_SHORT).show();
                    break;
                case 20:
                    Toast.makeText(getActivity(), R.string.error_connecting_to_server, Toast.LENGTH_SHORT).show();
                    // The dialog shown for a recharge is dismissed on every createOrder outcome
                    // that reaches the handler: codes 14, 20 and 21.
                    showDialog(false, "");
                    break;
                case 21:
                    showDialog(false, "");
                    // msg.obj carries the server's message text, posted by createOrder, orderPay
                    // or getSimCardInfo.
                    String errorText = (String) msg.obj;
                    Toast.makeText(getActivity(), errorText, Toast.LENGTH_SHORT).show();
                    break;
                case 11:
                    Toast.makeText(getActivity(), R.string.missing_required_parameters, Toast.LENGTH_SHORT).show();
                    break;
                case 13:
                    Toast.makeText(getActivity(), R.string.signature_validation_error, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), "充值成功!!!", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(getActivity(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                case 14:
                    showDialog(false, "");
                    Bundle bundle1 = msg.getData();
                    ll_parent.setVisibility(View.GONE);
                    ll_fill_owe.setVisibility(View.GONE);
                    ll_renew.setVisibility(View.VISIBLE);
                    tvOrderInfo.setText(bundle1.getString("orderNo"));
                    // Uses the joined number from the last query, not a number from the order
                    // reply.
                    tv_renew_card.setText(cardno + "");
                    // present_price is in cents, so 2550 shows as 25.5 and 3000 as 30.
                    tv_renew_money.setText(new DecimalFormat("0.##").format(bundle1.getInt("present_price") / 100.0));
                    tv_renew_date.setText(bundle1.getString("validdate"));
                    tv_renew_num.setText(bundle1.getString("time"));
                    break;
                case 15:
                    // The prepay id is only passed through; getWXParameter reads the payment
                    // fields that orderPay stored.
                    String orderNo = (String) msg.obj;
                    getWXParameter(orderNo);
                    break;
            }
        }
    };

    /**
     * Looks up every view and wires the four click targets handled in onClick. Item clicks on the
     * grid only log the position.
     */
    public void initView(View view) {
        entity = ParamEntity.getInstance(getActivity());
        ll_Recharge = (LinearLayout) view.findViewById(R.id.ll_Recharge);
        ll_Recharge.setOnClickListener(this);
        ll_query_info = (LinearLayout) view.findViewById(R.id.ll_query_info);
        ll_query_info.setOnClickListener(this);
        tv_sim_flow = (TextView) view.findViewById(R.id.tv_sim_flow);
        tv_sim_server = (TextView) view.findViewById(R.id.tv_sim_server);
        tv_sim_card_number = (TextView) view.findViewById(R.id.tv_sim_card_number);
        tv_sim_balance = (TextView) view.findViewById(R.id.tv_sim_balance);
        tv_sim_status = (TextView) view.findViewById(R.id.tv_sim_status);
        tv_sim_time = (TextView) view.findViewById(R.id.tv_sim_time);
        tv_operator = (TextView) view.findViewById(R.id.tv_operator);

        ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
        tv_residue = (TextView) view.findViewById(R.id.tv_residue);
        tv_used = (TextView) view.findViewById(R.id.tv_used);
        pb = (ProgressBar) view.findViewById(R.id.pb);

        ll_pay_fees = (LinearLayout) view.findViewById(R.id.ll_pay_fees);
        ll_pay_fees.setOnClickListener(this);

        tv_renew_card = (TextView) view.findViewById(R.id.tv_renew_card);
        tv_renew_num = (TextView) view.findViewById(R.id.tv_renew_num);
        tv_renew_date = (TextView) view.findViewById(R.id.tv_renew_date);
        tv_renew_money = (TextView) view.findViewById(R.id.tv_renew_money);
        tv_renew_balance = (TextView) view.findViewById(R.id.tv_renew_balance);
        btn_pay = (Button) view.findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);

        ll_fill_owe = (LinearLayout) view.findViewById(R.id.ll_fill_owe);

        ll_renew = (LinearLayout) view.findViewById(R.id.ll_renew);
        tv_arrearage_card = (TextView) view.findViewById(R.id.tv_arrearage_card);
        tv_arrearage_account = (TextView) view.findViewById(R.id.tv_arrearage_account);


        gv = (MyGridView) view.findViewById(R.id.girdView);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("zjh", "点击了" + position);

            }
        });

        tvOrderInfo = (TextView) view.findViewById(R.id.tv_info_order);
    }

    /**
     * Builds the dialog lazily with the given title. Hiding dismisses it and drops the reference,
     * so the next show builds a fresh one. Showing again while one exists reuses it and ignores
     * the new title.
     */
    private void showDialog(boolean show, String title) {
        if (show) {
            if (loadingProgressDialog == null)
                loadingProgressDialog = LoadingProgressDialog.newInstance(null, title, null);

            loadingProgressDialog.show(getFragmentManager(), loadingProgressDialog.TAG);
        } else {
            if (loadingProgressDialog != null) {
                loadingProgressDialog.dismiss();
                loadingProgressDialog = null;
            }
        }
    }

    @Override
    public void onApiConnected() {


    }

    @Override
    public void onApiDisconnected() {

    }

    @Override
    public void onClick(View v) {
        // Query, recharge and pay are guarded by isFastClick. The arrears entry sets type 2 and
        // queries without that guard.
        switch (v.getId()) {
            case R.id.ll_query_info:

                if (isFastClick()) {
                    Log.e("ida", "isFastClick");
                    return;
                }
                type = 0;
                getSimCardInfo();
                break;
            case R.id.ll_Recharge:
                if (isFastClick()) {
                    Log.e("ida", "isFastClick");
                    return;
                }
                type = 1;
                // Shown before the task starts; handler codes 14, 20 and 21 dismiss it.
                showDialog(true, "正在创建订单");
                createOrder();

                break;
            case R.id.btn_pay:
                if (isFastClick()) {
                    Log.e("ida", "isFastClick");
                    return;
                }
                Log.e("ida", "获取的时间戳" + System.currentTimeMillis());
                // Relies on orderNo and the two prices stored by the last successful createOrder.
                orderPay();
                break;
            case R.id.ll_pay_fees:
                type = 2;
                getSimCardInfo();
                break;
        }
    }

    /**
     * Sends the stored order back to the server. On code "0" it keeps the four payment fields and
     * posts code 15 with the prepay id; any other code posts the server text as 21. An empty reply
     * ends the task with no message.
     */
    private void orderPay() {
        Entity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("orderNo", orderNo);
                builder.add("buyPrice", buyPrice + "");
                builder.add("presentPrice", present_price + "");
                String rechargeResult = new HttpUtil().sendPost(Entity.urlOrderPay, builder);
                if (TextUtils.isEmpty(rechargeResult)) {
                    return;
                }
                try {
                    Message message = Message.obtain();
                    JSONObject jsonObject = new JSONObject(rechargeResult);
                    if (jsonObject.getString("code").equals("0")) {
                        message.what = 15;
                        JSONObject object = jsonObject.getJSONObject("data");
                        prepayid = object.getString("prepayid");
                        timestamp = object.getString("timestamp");
                        sign = object.getString("sign");
                        noncestr = object.getString("noncestr");
                        message.obj = prepayid;
                        handler.sendMessage(message);
                    } else {
                        String errorText = jsonObject.getString("message");
                        Message errorMessage = Message.obtain();
                        errorMessage.what = 21;
                        errorMessage.obj = errorText;
                        handler.sendMessage(errorMessage);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("zjh", "订单支付的结果:" + rechargeResult);
            }
        });
    }

    /**
     * Asks the server to create a recharge order for the current card number. It keeps orderNo,
     * buyPrice and present_price in fields for orderPay and posts the reply values in a bundle as
     * code 14. An empty reply posts 20, and a non-zero code posts the server text as 21. A JSON
     * error only prints its stack trace, and no message is sent.
     */
    private void createOrder() {
        Entity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("userId", Entity.name);
                builder.add("cardNo", cardno);
                builder.add("appType", "8");
                String rechargeResult = new HttpUtil().sendPost(Entity.urlCreateOrder, builder);
                Log.e("zjh", "创建订单的结果****:" + rechargeResult);
                if (TextUtils.isEmpty(rechargeResult)) {
                    handler.sendEmptyMessage(20);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(rechargeResult);
                    if (jsonObject.getString("code").equals("0")) {
                        Message message = new Message();
                        message.what = 14;
                        Bundle bundle = new Bundle();
                        JSONObject object = jsonObject.getJSONObject("data");
                        orderNo = object.getString("orderNo");
                        buyPrice = object.getInt("buyPrice");
                        // The value is dropped, but getInt still throws JSONException when the key
                        // is missing or not a number. That skips the success message after orderNo
                        // and buyPrice are already stored. The same holds for status below.
                        object.getInt("discountPrice");
                        present_price = object.getInt("presentPrice");
                        String body = object.getString("body");
                        String time = object.getString("time");
                        String validdate = object.getString("validdate");
                        object.getInt("status");

                        bundle.putString("orderNo", orderNo);
                        bundle.putInt("present_price", present_price);
                        bundle.putString("validdate", validdate);
                        bundle.putString("body", body);
                        bundle.putString("time", time);
                        bundle.putInt("buyPrice", buyPrice);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else {
                        String errorText = jsonObject.getString("message");
                        Message message = Message.obtain();
                        message.what = 21;
                        message.obj = errorText;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Reports whether a click falls within 1500 ms of the last accepted one. A rejected click does
     * not move the window. Clicks at 10000, 11000 and 11600 ms give false, true and false, because
     * both later clicks are measured against 10000, and 1600 is not below 1500.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public void getSimCardInfo() {
        // Parts are joined in H, M, L order. The check rejects an empty join and plain zero
        // strings, so parts "0", "0", "0" give "000" and stop here with a toast.
        cardno = entity.getGPRS_ICCIDH() + entity.getGPRS_ICCIDM() + entity.getGPRS_ICCIDL();
        if (cardno.equals("0") || cardno.equals("") || cardno.equals("000")) {
            Toast.makeText(getActivity(), R.string.no_simcard_number, Toast.LENGTH_LONG).show();
            return;
        }

        Entity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = new FormBody.Builder();

                builder.add("clientid", Entity.clientId);
                builder.add("cardno", cardno);
                // The same two fields are passed to SignUtil, and the LinkedHashMap keeps them in
                // this insertion order.
                Map<String, String> dataMap = new LinkedHashMap<>();
                dataMap.put("clientid", Entity.clientId);
                dataMap.put("cardno", cardno);
                String sign = SignUtil.createSign(dataMap);
                builder.add("sign", sign);
                String fatch = new HttpUtil().sendPost(UrlConstants.querycard, builder);
                // An empty reply ends the task quietly, with no toast and no message.
                if (TextUtils.isEmpty(fatch)) {
                    return;
                }

                Log.e("zjh", "接口信息数据:" + fatch);
                try {
                    JSONObject jsonObject = new JSONObject(fatch);
                    // The query reply uses resultcode and resultmsg, while the order replies use
                    // code and message.
                    if (jsonObject.getString("resultcode").equals("0")) {

                        JSONObject card = jsonObject.getJSONObject("cardmsg");
                        JSONArray array = jsonObject.getJSONArray("packagemsg");

                        Message message = new Message();
                        message.what = 0;
                        Bundle bundle = new Bundle();
                        if (card != null) {
                            // Shadows the cardno field, so the field keeps the joined number and
                            // the bundle gets the server's.
                            String cardno = card.getString("cardno");
                            String operatortype = card.getString("operatortype");
                            String status = card.getString("status");
                            String activationdate = card.getString("activationdate");
                            String validdate = card.getString("validdate");
                            int cardaccount = card.getInt("cardaccount");
                            bundle.putString("cardno", cardno);
                            bundle.putString("operatortype", operatortype);
                            bundle.putString("status", status);
                            bundle.putString("activationdate", activationdate);
                            bundle.putString("validdate", validdate);
                            bundle.putInt("cardaccount", cardaccount);

                        }

                        // without any package the card is still shown, with an empty data plan
                        if (array == null) {
                            return;
                        }
                        // Each package whose type matches overwrites the three values, so with
                        // several matches the last one is shown.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject1 = array.getJSONObject(i);
                            String ptype = jsonObject1.getString("ptype");
                            if (ptype != null && ptype.equals("流量套餐")) {
                                double total = jsonObject1.getDouble("total");
                                double used = jsonObject1.getDouble("used");
                                double allowance = jsonObject1.getDouble("allowance");


                                bundle.putDouble("total", total);
                                bundle.putDouble("used", used);
                                bundle.putDouble("allowance", allowance);
                            }
                        }
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else {

                        String errorText = jsonObject.getString("resultmsg");
                        Message message = Message.obtain();
                        message.what = 21;
                        message.obj = errorText;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Builds the payment request from the prepay fields stored by orderPay and sends it through
     * msgApi. orderInfo is only logged.
     */
    public void getWXParameter(final String orderInfo) {
        Entity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                Log.e("getWx", "getWxParameter****" + orderInfo);
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("", "");
                req = new PayReq();
                req.appId = "YOUR_WECHAT_APP_ID";// 微信平台上申请的APPID
                req.partnerId = "YOUR_WECHAT_MERCHANT_ID";// 微信支付分配的商户号
                req.prepayId = prepayid;// 预支付订单号
                req.packageValue = "Sign=WXPay";
                req.nonceStr = noncestr;// 随机字符串
                req.timeStamp = timestamp;//时间戳
                try {
                    req.sign = sign;//签名
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("getWx", "getWxParameterzifu随机字符串" + req.nonceStr + "\n" +
                        "+时间戳" + req.timeStamp + "\n" +
                        "+签名" + req.sign + "\n" +
                        "订单号" + req.prepayId + "\n" +
                        "+app_id" + req.appId + "\n" +
                        "+商户号" + req.partnerId);
                // Sent from the worker task; msgApi must have been created in onCreateView.
                msgApi.sendReq(req);

            }
        });

    }
}
