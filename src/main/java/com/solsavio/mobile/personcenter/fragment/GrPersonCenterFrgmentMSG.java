/*
 * Shows the user's message list inside the person center as one shared layout that is reused
 * across calls. bindLayout finds the ListView and registers the click listener. addData then fills
 * it through a new GrMsgFragmentAdapter. A tap replaces the host container's content with the
 * message detail view and hands it msgHandler and personHandler. msgHandler reacts to a read
 * acknowledgement by requesting the list again with HANDLER_MSGUPDATAREFRESH. The refreshed list
 * goes into the adapter and is also forwarded to personHandler.
 */
package com.solsavio.mobile.personcenter.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrLinearLayout;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.personcenter.fragment.adapter.GrMsgFragmentAdapter;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.sdk.net.model.AlreadyReadJBean;
import com.solsavio.sdk.net.model.MsgFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;

import java.util.List;

public class GrPersonCenterFrgmentMSG extends GrLinearLayout implements AdapterView.OnItemClickListener{

    /**
     * Static, so it is shared by every instance and overwritten by each addData call.
     */
    private static MsgFragmentJBean msgData;
    private ListView msgList;
    private GrMsgFragmentAdapter msgFragmentAdapter;
    private List<MsgFragmentJBean.Datas> list;
    /**
     * Cached instance that getInstance returns. It keeps the Activity from the first call for as
     * long as the class is loaded.
     */
    private static GrPersonCenterFrgmentMSG personCenterFrgmentMSG;
    private Activity activity;
    private RelativeLayout fragment;

    public GrPersonCenterFrgmentMSG(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Later calls return the cached view even if they pass another Activity. An attached view
     * cannot be added to a second parent, so the current parent is emptied first. That removes
     * every child of that parent, not just this view.
     */
    public static GrPersonCenterFrgmentMSG getInstance(Activity activity) {
        if (personCenterFrgmentMSG == null) {
            personCenterFrgmentMSG = new GrPersonCenterFrgmentMSG(activity);
        }
        if (personCenterFrgmentMSG.getParent() != null) {
            ViewGroup parentViewGroup = (ViewGroup) personCenterFrgmentMSG.getParent();
            parentViewGroup.removeAllViews();
        }
        return personCenterFrgmentMSG;
    }

    private WeakHandler personHandler;

    /**
     * msgList is only assigned in bindLayout, so that must have run first. Each call creates a new
     * adapter. The list field keeps the same list the adapter was given, so click positions map to
     * the rows shown.
     */
    public void addData(MsgFragmentJBean msgBeen, WeakHandler handler, RelativeLayout fragment) {

        msgData = msgBeen;
        this.personHandler = handler;
        this.fragment = fragment;
        list = msgData.getData();

        msgFragmentAdapter = new GrMsgFragmentAdapter();
        msgList.setAdapter(msgFragmentAdapter);
        msgFragmentAdapter.addData(list);
    }

    /**
     * Receives results for the list reload and for the detail view, which gets this handler in
     * onItemClick.
     */
    private WeakHandler msgHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Errors are ignored, so the list shown stays as it was.
                case Constants.HANDLER_ERROR:

                    break;
                case Constants.HANDLER_MSGUPDATAREFRESH:
                    // refreshed message list: update the adapter and forward it to the person center
                    MsgFragmentJBean jbean = (MsgFragmentJBean) msg.obj;
                    list = jbean.getData();
                    msgFragmentAdapter.addData(list);

                    // A fresh Message is built instead of sending msg again, because the
                    // dispatched Message is still in use by the looper while this callback runs.
                    Message message = new Message();
                    message.what = msg.what;
                    message.obj = jbean;
                    personHandler.sendMessage(message);

                    break;
                case Constants.HANDLER_MSGUPDATA:
                    // message marked as read: reload the message list
                    AlreadyReadJBean alreadjbean = (AlreadyReadJBean) msg.obj;
                    // Only ret 1 triggers a reload. Any other value leaves the list untouched.
                    if(alreadjbean.getRet() == 1) {
                        // The request sends its answer back to msgHandler, using
                        // HANDLER_MSGUPDATAREFRESH on success and HANDLER_ERROR on failure, so it
                        // lands in the cases above.
                        SystemService.getInstance().getMsgData(
                                GrBaseInfo.getInstance().getAppId(getContext()),
                                Util.getDeviceParams(getContext()),
                                msgHandler,
                                Constants.HANDLER_MSGUPDATAREFRESH,
                                Constants.HANDLER_ERROR,
                                GrBaseInfo.getInstance().getSessionObj(getContext()).getSessionid(),
                                GrAPI.getInstance().grGetAccount(getContext()),
                                GrAPI.getInstance().grGetUid(getContext()),
                                GrBaseInfo.getInstance().getChannelId(getContext())
                        );
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public View bindLayout(LayoutInflater inflater) {

        // The layout is inflated without a parent, so the XML root's layout params are not
        // resolved against a container here.
        View rootView = inflater.inflate(GrR.layout.gr_personcenter_msg_fragment, null);

        msgList = (ListView) rootView.findViewById(GrR.id.gr_listview_fragment_msg);

        msgList.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Behavior code 36 is reported before the detail view is shown, and 37 after the swap.
        GrAPI.getInstance().grUploadSDKBehavior(activity, 36);
        // position indexes the same list the adapter shows, which was set by addData or replaced
        // by the refresh case.
        GrMsgFragmentDetail.getInstance(activity).addData(list.get(position),msgHandler,personHandler);
        // The container is cleared before the detail view is added, so only one child is shown at
        // a time.
        fragment.removeAllViews();
        fragment.addView(GrMsgFragmentDetail.getInstance(activity));
        GrAPI.getInstance().grUploadSDKBehavior(activity, 37);
    }
}
