/*
 * Shows a workbench of menu groups and lets the user edit two of them, the daily-work list and the
 * shortcut list, through a REST backend. Each group is a row of MyEditAdapter with a nested
 * three-column grid: Ap draws normal tiles that open web pages or other apps, and EditAp draws
 * edit tiles with delete or add buttons. Network calls block, so each runs on a new thread and
 * posts its UI changes through handler. Failing response codes go to relogin, which logs in again,
 * saves new tokens and replays the call once. The menu JSON is cached in SPUtils under worksData
 * so the list can be drawn before the fetch returns.
 */
package com.dravevel.resource.resource.investigation.newjava;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dravevel.baselib.base.BaseApplication;
import com.dravevel.baselib.utils.SPUtils;
import com.dravevel.resource.resource.investigation.R;
import com.dravevel.resource.resource.investigation.bean.DataBean;
import com.dravevel.resource.resource.investigation.bean.TokenBean;
import com.dravevel.resource.resource.investigation.bean.WorksBean;
import com.dravevel.resource.resource.investigation.utils.MUtils;
import com.dravevel.resource.resource.investigation.web.WebActivity4;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * State is shared between the UI thread and worker threads: getBottomImgList assigns myBean on a
 * worker thread, while dealBean, dealEditBean and the posted runnables read myBean, editBean and
 * adapter on the UI thread.
 */
public class WorkFragment extends BaseFragment {

    RecyclerView recyclerView;
    TextView tv_ok;
    TextView tv_ok1;
    /**
     * Full menu as last parsed, from the cache or the network; dealEditBean looks up the group to
     * edit here, and tv_ok1 redraws from it.
     */
    WorksBean myBean;
    /**
     * Current outer adapter, replaced on every dealBean or dealEditBean call and refreshed after
     * an add, delete or sort succeeds.
     */
    MyEditAdapter adapter;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment; worker threads use it to run dialog and adapter updates on that
     * thread.
     */
    Handler handler = new Handler();
    /**
     * Built once by create in initViews; until then it is null, which showLoading and hideLoading
     * absorb through their catch blocks.
     */
    private Dialog loading;
    /**
     * Set by getOAToken only when the token endpoint answers code 0; it stays null otherwise.
     */
    String oaToken;
    /**
     * Screen width in pixels, read in initData and used to size tile icons; while it is still 0
     * the icon size works out to 0.
     */
    private int width =0;

    /**
     * Returns a fragment with an empty argument bundle; initVariables reads nothing from it.
     */
    public static WorkFragment newInstance() {

        Bundle args = new Bundle();

        WorkFragment fragment = new WorkFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Drag support for edit mode only: MyEditAdapter attaches this helper to the nested grid of
     * row 0, and onMove and clearView work on editBean.getDatas().get(0).getSubMenus(), the user's
     * own group.
     */
    ItemTouchHelper helper=new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            //设置拖动
            int dragFlags = 0;
            int swipeFlags = 0;
            // GridLayoutManager extends LinearLayoutManager, so it has to be tested first; the
            // grids used here take the four-direction branch, and a plain linear list would allow
            // only vertical drag. Swiping is off in both cases.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP| ItemTouchHelper.DOWN|ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = 0;
            }else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                dragFlags = ItemTouchHelper.UP| ItemTouchHelper.DOWN;
                swipeFlags = 0;
            }

            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            //拖动握住的item
            final int fromPosition = viewHolder.getAdapterPosition();
            final int targetPosition = target.getAdapterPosition();
            if (fromPosition < targetPosition) {
                for (int i = fromPosition; i < targetPosition; i++) {
                    Collections.swap(editBean.getDatas().get(0).getSubMenus(), i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > targetPosition; i--) {
                    Collections.swap(editBean.getDatas().get(0).getSubMenus(), i, i - 1);
                }
            }
            // Only the single move is announced here; returning true confirms it to the helper.
            // The full rebind and the server sort wait for clearView when the drag ends.
            recyclerView.getAdapter().notifyItemMoved(fromPosition, targetPosition);

            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public boolean isLongPressDragEnabled() {

            // A drag starts on a long press anywhere on the tile, so no separate handle view is
            // needed.
            return true;
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // The view holder is null when the state returns to idle, so only the start of a drag
            // touches it; clearView removes the highlight again.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.main_selected));
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            // Runs once per finished drag: it clears the highlight, rebinds every row, and then
            // sends the new order to the server.
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            recyclerView.getAdapter().notifyDataSetChanged();

            String strid="";
            // Joins the ids in their current order. For example, ids 5, 9 and 2 give 5,9,2, with a
            // trailing comma, and the step below cuts that comma to leave 5,9,2.
            for (int i=0;i<editBean.getDatas().get(0).getSubMenus().size();i++){
                strid+=editBean.getDatas().get(0).getSubMenus().get(i).getId()+",";
            }
            // The trailing comma is cut only when MUtils.isEmpty does not report the string as
            // empty.
            if (!MUtils.isEmpty(strid)) {
                strid=strid.substring(0, strid.length() - 1);
            }

            // Only an EditAp carries the group id, -1 or -2 in edit mode, that chooses the
            // daily-work or shortcut sort endpoint. The request blocks, so it runs on a new
            // thread, and any exception it throws is dropped.
            if (recyclerView.getAdapter() instanceof EditAp){
                int id=((EditAp)recyclerView.getAdapter()).id;
                // strid is reassigned above, so the anonymous Runnable needs this unchanging copy
                // to capture.
                String re=strid;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            changeRiChang(re,id);
                        }catch (Exception e){

                        }
                    }
                }).start();
            }
        }


    });

    @Override
    public void initVariables(Bundle bundle) {

    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // recyclerView and tv_ok look up their ids in the R class of the hbew package, while the
        // other views use this module's R; every id has to be present in the inflated layout, or
        // findViewById returns null.
        View view = inflater.inflate(R.layout.fragment_work_back4, container, false);
        recyclerView =  view.findViewById(com.dravevel.resource.investigation.hbew.R.id.layout_container);
        tv_ok = view.findViewById(com.dravevel.resource.investigation.hbew.R.id.tv_ok);
        tv_ok1 = view.findViewById(R.id.tv_ok1);
        // The title takes clicks but does nothing with them.
        view.findViewById(R.id.title_name). setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Builds the loading dialog that showLoading and hideLoading use; before this runs, those
        // calls only raise exceptions that they swallow.
        create(getActivity());
        return view;
    }

    @Override
    protected void initData() {
        // The OA token fetch runs on its own thread, and nothing in this method waits for it.
        new Thread(this::getOAToken).start();

        width = getResources().getDisplayMetrics().widthPixels;

        // The dialog is hidden again only on the success path of getBottomImgList, which posts
        // hideLoading through handler.
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    getBottomImgList();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
        //本地有缓存数据就先直接展示
        if (!MUtils.isEmpty(SPUtils.getInstance().getString("worksData"))){
            Gson gson = new Gson();
            myBean = gson.fromJson(SPUtils.getInstance().getString("worksData"),WorksBean.class);
            // This draw is temporary: when the fetch started above succeeds, it swaps in a new
            // adapter through handler.
            dealBean(myBean);
        }
        // tv_ok is visible in normal mode, and tapping it simply fetches the menu again.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            getBottomImgList();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });

        // tv_ok1 is visible in edit mode. Tapping it redraws the normal view at once from myBean,
        // which already holds any edits because editBean shares the group object, and then fetches
        // the menu again from the server.
        tv_ok1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                dealBean(myBean);
                //再联网更新我们的常用管理
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            getBottomImgList();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Model for edit mode: element 0 is the user's group, taken from myBean, and element 1 is the
     * full list of choices returned by getRiChang. It is null until the first edit.
     */
    WorksBean editBean;

    /**
     * Switches to normal mode: a one-column grid of groups drawn by MyEditAdapter with type 0,
     * which uses Ap tiles, with tv_ok shown and tv_ok1 hidden. It has to run on the UI thread, so
     * the network paths reach it through handler.
     */
    public void dealBean(WorksBean worksBean){
        //设置列表
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),1));
        //代表正常的item
        adapter = new MyEditAdapter(getActivity(),worksBean.getDatas(),0,0);
        recyclerView.setAdapter(adapter);
        tv_ok.setVisibility(View.VISIBLE);
        tv_ok1.setVisibility(View.INVISIBLE);
    }

    /**
     * Switches to edit mode for group id -1 or -2. It pairs the matching group from myBean with
     * datasBen, the list of all choices, and hides tv_ok in favour of tv_ok1.
     */
    public void dealEditBean(WorksBean.DatasBean datasBen,int id){
        //设置列表
        tv_ok.setVisibility(View.INVISIBLE);
        tv_ok1.setVisibility(View.VISIBLE);
        editBean = new WorksBean();
        for (int i=0;i<myBean.getDatas().size();i++){
            // The id is compared through its string form parsed as a Double, so a value whose
            // string is -1.0 still matches -1.
            if (!MUtils.isEmpty(myBean.getDatas().get(i).getId())&&Double.valueOf(myBean.getDatas().get(i).getId().toString()).intValue()==id){
                editBean.setDatas(new ArrayList());//这里创建一下
                // This adds the same group object, not a copy, so later add, delete and drag
                // changes to editBean's first group also appear in myBean.
                editBean.getDatas().add(myBean.getDatas().get(i));
                break;
            }
        }
        // If no group in myBean matched, this method never sets datas, and the fetched list is not
        // added.
        if (editBean.getDatas()!=null){
            editBean.getDatas().add(datasBen);
        }

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),1));
        //代表编辑的item
        adapter = new MyEditAdapter(getActivity(),editBean.getDatas(),1,id);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Outer list with one row per group: a title, an edit control and a nested three-column grid.
     * Type 0 draws Ap tiles. Type 1 draws EditAp tiles and passes the row position on as EditAp's
     * index, so row 0 gets delete buttons and drag, and row 1 gets add buttons.
     */
    class MyEditAdapter<T> extends RecyclerView.Adapter<MyEditAdapter<T>.Vh> {

        public int type = 0;
        private Context context;
        /**
         * Group id handed to each EditAp, so that its add, delete and sort calls can pick the
         * right endpoint.
         */
        private int id = 0;
        public List<T> stringList;

        /**
         * @param type 代表普通的还是编辑的item
         */
        public MyEditAdapter(Context context, List<T> list, int type, int id) {
            this.context = context;
            this.stringList = list;
            this.type = type;
            this.id = id;
        }

        @NonNull
        @Override
        public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent means the layout params of the XML root are not applied
            // to the row.
            return new Vh(LayoutInflater.from(context).inflate(R.layout.layout_item_work, null));
        }

        @Override
        public void onBindViewHolder(@NonNull Vh holder, int position) {

            // The bottom view is shown only under the last row.
            if (position==stringList.size()-1){
                holder.bottom.setVisibility(View.VISIBLE);
            }else{
                holder.bottom.setVisibility(View.GONE);
            }
            // Rows that are not DatasBean are not bound at all and keep whatever a recycled holder
            // showed.
            if (stringList.get(position) instanceof WorksBean.DatasBean) {
                holder.tv.setText(((WorksBean.DatasBean) stringList.get(position)).getName());

                // The edit control is shown only for groups whose tag is 1.
                holder.iv.setVisibility(((WorksBean.DatasBean) stringList.get(position)).getTag()==1?View.VISIBLE:View.INVISIBLE);

                holder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Id -1 fetches the daily-work choices and -2 the shortcut choices;
                        // getRiChang picks the endpoint from the id and calls dealEditBean on the
                        // UI thread when it succeeds. Only the -1 path shows the loading dialog
                        // first, and any other id does nothing.
                        if (!MUtils.isEmpty(((WorksBean.DatasBean) stringList.get(position)).getId())&& Double.valueOf(""+((WorksBean.DatasBean) stringList.get(position)).getId()).intValue()==-1){
                            showLoading();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        getRiChang(-1);
                                    }catch (Exception e){

                                    }

                                }
                            }).start();
                        }else if (!MUtils.isEmpty(((WorksBean.DatasBean) stringList.get(position)).getId())&& Integer.valueOf(""+((WorksBean.DatasBean) stringList.get(position)).getId()).intValue()==-2){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        getRiChang(-2);
                                    }catch (Exception e){

                                    }
                                }
                            }).start();
                        }
                    }
                });
                // In edit mode the edit control is hidden on every row, which overrides the tag
                // check above.
                if (type==1){
                    holder.iv.setVisibility(View.INVISIBLE);
                    holder.rv.setLayoutManager(new GridLayoutManager(context,3));
                    holder.rv.setHasFixedSize(true);
                    holder.rv.setNestedScrollingEnabled(false);
                    // position serves as EditAp's index: 0 for the user's group, which gets delete
                    // buttons, and 1 for the list of choices, which gets add buttons.
                    EditAp editAp = new EditAp(context,((WorksBean.DatasBean) stringList.get(position)).getSubMenus(),position,id);

                    // The helper is attached only to the grid of row 0, so tiles in the list of
                    // choices cannot be dragged. Attaching it to a new RecyclerView also detaches
                    // it from the previous one.
                    if (position==0) {
                        helper.attachToRecyclerView(holder.rv);
                    }
                    holder.rv.setAdapter(editAp);
                }else{
                    holder.rv.setLayoutManager(new GridLayoutManager(context,3));
                    holder.rv.setHasFixedSize(true);
                    holder.rv.setNestedScrollingEnabled(false);
                    Ap ap = new Ap(context, ((WorksBean.DatasBean) stringList.get(position)).getSubMenus());
                    holder.rv.setAdapter(ap);
                }
            }
        }

        //添加数据
        public void add(T t) {
            // Appending at the old size makes the new position equal to the previous count; for
            // example, with 3 items the new item lands at position 3.
            int position = stringList.size();
            stringList.add(t);
            notifyItemInserted(position);
        }

        public void add(int position, T t) {
            stringList.add(position, t);
            notifyItemInserted(position);
        }

        //删除数据
        public void remove(int position) {
            // The adapter holds the list it was given rather than a copy of its own, so removing
            // here also removes the item from the bean behind it.
            stringList.remove(position);
            notifyItemRemoved(position);//刷新被删除的地方
            notifyItemRangeChanged(position, getItemCount()); //刷新被删掉数据，和之后的数据

        }

        @Override
        public int getItemCount() {
            return stringList.size();
        }

        class Vh extends RecyclerView.ViewHolder {
            /**
             * The edit control title_edit is held as a TextView.
             */
            public TextView tv,iv;
            public RecyclerView rv;
            public View bottom;
            public Vh(View itemView) {
                super(itemView);
                tv = itemView.findViewById(R.id.titlename);
                iv = itemView.findViewById(R.id.title_edit);
                rv = itemView.findViewById(R.id.rv);
                bottom = itemView.findViewById(R.id.bottom);
            }
        }
    }

    /**
     * Tiles of one group in edit mode. An index of 0 gives each tile a delete button that calls
     * deleteRiChang, and any other index gives an add button that calls addRiChang. id is passed
     * on so those calls choose the daily-work or shortcut endpoint.
     */
    class EditAp<T> extends RecyclerView.Adapter<EditAp<T>.Vh> {

        private Context context;
        public int index;//标识位置0常用1非常用
        public int id=0;
        public List<T> stringList;
        class Vh extends RecyclerView.ViewHolder {
            public ImageView iv;
            public TextView tv;
            public LinearLayout ric_ap;
            public ImageView iv_edit;
            public Vh(View itemView) {
                super(itemView);
                iv = itemView.findViewById(R.id.iv_rv);
                tv = itemView.findViewById(R.id.tv_rv);
                ric_ap = itemView.findViewById(com.dravevel.resource.investigation.hbew.R.id.ric_ap);
                iv_edit = itemView.findViewById(R.id.iv_delete);
            }
        }

        /**
         * @param index 为0，则代表常用
         */
        public EditAp(Context context, List<T> list, int index,int id) {
            this.context = context;
            this.stringList = list;
            this.index = index;
            this.id = id;
        }

        @NonNull
        @Override
        public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, as in MyEditAdapter, so the layout params of the root are
            // dropped.
            return new Vh(LayoutInflater.from(context).inflate(R.layout.layout_item_work_item18, null));
        }

        @Override
        public void onBindViewHolder(@NonNull Vh holder, int position) {

            // Items have to be DataBean; any other element type throws a ClassCastException here.
            DataBean dataBean = (DataBean)stringList.get(position);
            holder.tv.setText(dataBean.getName());
            // Icons are square and scale with the screen as 88 parts of a 750-part width. On a
            // 1080-pixel screen, 1080*88 is 95040, and dividing by 750 with integer division gives
            // 126 pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width*88/750,  width*88/750);

            holder.iv.setLayoutParams(params);

            // Tiles with a url or a link show getIcon, and all other tiles show getIcon2; the
            // first two branches load the same field.
            if (!MUtils.isEmpty(dataBean.getUrl())){
                loadUrl(context,holder.iv,dataBean.getIcon());
            }else if (!MUtils.isEmpty(dataBean.getLink())){
                loadUrl(context,holder.iv,dataBean.getIcon());

            }else{
                loadUrl(context,holder.iv,dataBean.getIcon2());
            }

            // The listener captures dataBean, the item bound to this tile. The request runs on a
            // new thread, and deleteRiChang posts the list update itself when the call succeeds.
            if (index==0) {
                holder.iv_edit.setImageResource(R.mipmap.icon_delete_item);
                holder.iv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    deleteRiChang(dataBean,id);
                                }catch (Exception e){

                                }

                            }
                        }).start();

                    }
                });
            } else {
                // On success, addRiChang appends the bean to editBean's first group and refreshes
                // the outer adapter, which rebinds both rows, so the new tile shows up in row 0.
                holder.iv_edit.setImageResource(R.mipmap.icon_add_item);
                holder.iv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    addRiChang(dataBean,id);
                                }catch (Exception e){

                                }
                            }
                        }).start();
                    }
                });
            }
        }

        /**
         * Both callbacks return false, so Glide still runs its own handling of a failure and still
         * delivers the image to the target on success, in addition to the direct setImageDrawable
         * call.
         */
        public void loadUrl(Context context,ImageView iv,String headimg){

            Glide.with(context).load(headimg).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                            boolean isFirstResource) {

                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                                               Target<Drawable> target,
                                               DataSource dataSource, boolean
                                                       isFirstResource) {

                    iv.setImageDrawable(resource);

                    return false;
                }
            })
                    .into(iv);



        }

        //添加数据
        public void add(T t) {
            // Same insertion arithmetic as MyEditAdapter.add: the new position equals the old
            // count.
            int position = stringList.size();
            stringList.add(t);
            notifyItemInserted(position);
        }

        public void add(int position, T t) {
            stringList.add(position, t);
            notifyItemInserted(position);
        }

        //删除数据
        public void remove(int position) {
            // The item is removed from the list shared with the bean, and the rows after it are
            // rebound.
            stringList.remove(position);
            notifyItemRemoved(position);//刷新被删除的地方
            notifyItemRangeChanged(position, getItemCount()); //刷新被删掉数据，和之后的数据
        }

        @Override
        public int getItemCount() {
            return stringList.size();
        }
    }


    /**
     * Tiles of a group in normal mode. Tapping a tile opens another app or WebActivity4, depending
     * on the item's code, url and link.
     */
    class Ap<T> extends RecyclerView.Adapter<Ap<T>.Vh> {

        private Context context;
        public List<T> stringList;

        public Ap(Context context, List<T> list) {
            this.context = context;
            this.stringList = list;
        }

        @NonNull
        @Override
        public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Vh(LayoutInflater.from(context).inflate(R.layout.layout_item_work_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull Vh holder, int position) {

            DataBean dataBean = (DataBean)stringList.get(position);
            // Names may contain a literal backslash followed by n, and this turns each such pair
            // into a real line break.
            holder.tv.setText(dataBean.getName().replace("\\n", "\n"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);

            // ric_ap is set to fill the width of its cell and to take its own content height.
            holder.ric_ap.setLayoutParams(params);

            // Uses the same square icon size as EditAp, worked out from width.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width*88/750,  width*88/750);

            holder.iv.setLayoutParams(params1);

            if (!MUtils.isEmpty(dataBean.getUrl())){
                loadUrl(context,holder.iv,dataBean.getIcon());
            }else if (!MUtils.isEmpty(dataBean.getLink())){
                loadUrl(context,holder.iv,dataBean.getIcon());

            }else{
                loadUrl(context,holder.iv,dataBean.getIcon2());
            }

            // The checks run in this order and the first match wins: the three app codes, then
            // url, then link. An app code whose link is empty does nothing and does not fall
            // through to the url or link branches.
            holder.ric_ap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!MUtils.isEmpty(dataBean.getCode())&&(""+dataBean.getCode()).equals("app_douyin")){
                        //抖音
                        if (!MUtils.isEmpty(dataBean.getLink())){
                            try {
                                // The link is appended to a profile deep link. If no installed app
                                // handles the scheme, startActivity throws an
                                // ActivityNotFoundException, which the catch below ignores.
                                Uri uri = Uri.parse("snssdk1128://user/profile/"+dataBean.getLink());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                context.startActivity(intent);
                            }
                            catch (Exception e){
                            }
                        }
                    }else if(!MUtils.isEmpty(dataBean.getCode())&&(""+dataBean.getCode()).equals("app_weixin")){
                        //微信
                        if (!MUtils.isEmpty((dataBean.getLink()))){
                            try {
                                // Here the link only has to be non-empty and is not used
                                // otherwise; the app is opened by its package name, and any
                                // failure to launch is swallowed.
                                Intent intent = new Intent(context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
                                context.startActivity(intent);
                            }
                            catch (Exception e){

                            }
                        }
                    }else if(!MUtils.isEmpty(dataBean.getCode())&&(""+dataBean.getCode()).equals("app_kuaishou")){
                        if (!MUtils.isEmpty(dataBean.getLink())){
                            try {
                                // This works like the first app branch, with a different profile
                                // scheme.
                                Uri uri = Uri.parse("kwai://profile/"+dataBean.getLink());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                context.startActivity(intent);
                            } catch (Exception e) {

                            }
                        }
                    }else if(!MUtils.isEmpty(dataBean.getUrl())){

                        // Appends menuId with an ampersand when the url already has a query and
                        // with a question mark otherwise; for example, page?a=1 becomes
                        // page?a=1&menuId=7, and page becomes page?menuId=7. The title and the
                        // params extra are fixed values.
                        Intent intent = new Intent(context, WebActivity4.class);
                        intent.putExtra("title", "掌上管");
                        String url=""+dataBean.getUrl();
                        intent.putExtra("htmlUrl", url.contains("?")?url+"&menuId="+dataBean.getId():url+"?menuId="+dataBean.getId());

                        intent.putExtra("params", "region="+"510000");

                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not
                        // an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else if(!MUtils.isEmpty(dataBean.getLink())){
                        // The app_wly code also appends the token saved under tokenw, read at the
                        // moment of the click; other links get only menuId.
                        if (!MUtils.isEmpty(dataBean.getCode())&&(""+dataBean.getCode()).equals("app_wly")){
                            String url=""+dataBean.getLink();
                            url=url.contains("?")?url+"&menuId="+dataBean.getId()+"&token="+SPUtils.getInstance().getString("tokenw"):url+"?menuId="+dataBean.getId()+"&token="+SPUtils.getInstance().getString("tokenw");
                            Intent intent = new Intent(context, WebActivity4.class);
                            intent.putExtra("title", "掌上管");
                            intent.putExtra("htmlUrl", url);

                            intent.putExtra("params", "region="+"510000");

                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }else{
                            String url=""+dataBean.getLink();
                            url=url.contains("?")?url+"&menuId="+dataBean.getId():url+"?menuId="+dataBean.getId();
                            Intent intent = new Intent(context, WebActivity4.class);
                            intent.putExtra("title", "掌上管");
                            intent.putExtra("htmlUrl", url);
                            intent.putExtra("params", "region="+"510000");

                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                }
            });

        }

        /**
         * Behaves the same as EditAp.loadUrl: both callbacks return false, so Glide's default
         * handling still runs.
         */
        public void loadUrl(Context context,ImageView iv,String headimg){

            Glide.with(context).load(headimg).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                            boolean isFirstResource) {

                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                                               Target<Drawable> target,
                                               DataSource dataSource, boolean
                                                       isFirstResource) {

                        iv.setImageDrawable(resource);

                    return false;
                }
            })
                    .into(iv);



        }

        //添加数据
        public void add(T t) {
            int position = stringList.size();
            stringList.add(t);
            notifyItemInserted(position);
        }

        public void add(int position, T t) {
            stringList.add(position, t);
            notifyItemInserted(position);
        }

        //删除数据
        public void remove(int position) {
            stringList.remove(position);
            notifyItemRemoved(position);//刷新被删除的地方
            notifyItemRangeChanged(position, getItemCount()); //刷新被删掉数据，和之后的数据
        }

        @Override
        public int getItemCount() {
            return stringList.size();
        }

        class Vh extends RecyclerView.ViewHolder {
            public ImageView iv;
            public TextView tv;
            public LinearLayout ric_ap;
            public Vh(View itemView) {
                super(itemView);
                iv = itemView.findViewById(R.id.iv_rv);
                tv = itemView.findViewById(R.id.tv_rv);
                ric_ap = itemView.findViewById(com.dravevel.resource.investigation.hbew.R.id.ric_ap);
            }
        }
    }

    /**
     * 自定义Loading加载Dialog
     *
     * @param context   上下文
     */
    public void create(Context context) {
        // Builds the dialog but does not show it: it can be cancelled with back but not by
        // touching outside, it is centred, and it dims the screen behind it by 0.10.
        final Dialog dialog = new Dialog(context, R.style.LightProgressDialog);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.10f;
        dialog.getWindow().setAttributes(lp);

        ImageView iv_loading = dialog.findViewById(R.id.iv_loading);
        // The spinner is the background of the ImageView, so the layout has to define that
        // background as an animation list, or this cast fails.
        animDrawable = (AnimationDrawable) iv_loading.getBackground();

        loading = dialog;
    }

    /**
     * Started and stopped together with the dialog in showLoading and hideLoading.
     */
    private AnimationDrawable animDrawable;

    /**
     * Any exception, such as the null dialog before create has run, is swallowed, so callers never
     * fail here.
     */
    public void showLoading(){
        try{
            loading.show();
            animDrawable.start();

        }catch (Exception e){

        }
    }

    /**
     * Errors are ignored here in the same way as in showLoading, and the animation stops after the
     * dialog is dismissed.
     */
    public void hideLoading(){
        try{
            loading.dismiss();
            animDrawable.stop();

        }catch (Exception e){

        }
    }

    /**
     * Blocking call, so it runs on a worker thread. It requests a token for the phone number saved
     * in SPUtils; only a code 0 answer with data.token sets oaToken, and any error is printed and
     * ignored.
     */
    public void getOAToken(){

        try{
            System.out.println("执行");
            OkHttpClient mClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url("http://oa-portal.example/oa/sso/token?account="+SPUtils.getInstance().getString("phone"))
                    .get()
                    .build();
            System.out.println("网络请求---"+request.url());
            Response response = mClient.newCall(request).execute();

            // 获取服务器响应的JSON数据
            String strResult = response.body().string();
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject jsonObject = new JSONObject(strResult);
                if ((int)jsonObject.getInt("code")==0) {
                    oaToken = jsonObject.getJSONObject("data").getString("token");
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Blocking fetch of the workbench menus, sent with the saved bearer token. On code 0 it caches
     * the raw JSON, parses it into myBean and posts hideLoading and dealBean. Any other code calls
     * relogin with type 0, which repeats this call once. Parse errors are printed, while network
     * errors reach the caller.
     */
    public void getBottomImgList() throws Exception {
        System.out.println("执行");
        OkHttpClient mClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(BaseApplication.baseUrl + "rest/workbench/menus?siteId=1")
                .addHeader("Accept-Language","zh-cn,zh;q=0.9")
                .addHeader("Authorization","Bearer "+SPUtils.getInstance().getString("token"))
                .get()
                .build();
        System.out.println("网络请求---"+request.url());
        Response response = mClient.newCall(request).execute();

        // 获取服务器响应的JSON数据
        String strResult = response.body().string();
        System.out.println("数据---"+strResult);
        if (!TextUtils.isEmpty(strResult)) {
            Gson gson = new Gson();
            try {
                JSONObject jsonObject = new JSONObject(strResult);

                if (jsonObject.getInt("code") == 0) {
                    // The raw JSON is stored before parsing so that initData can draw it on the
                    // next start.
                    SPUtils.getInstance().put("worksData",strResult);
                    myBean = gson.fromJson(strResult, WorksBean.class);
                    //开始适配了
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            dealBean(myBean);
                        }
                    });
                } else {
                    relogin(0,0,null,"");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the full list of choices for a group: id -2 uses the shortcut endpoint, and any
     * other id uses the daily-work one. Other codes call relogin with type 1 and the same id.
     */
    public void getRiChang(int id) throws Exception{
        OkHttpClient mClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(id==-2?BaseApplication.baseUrl + "rest/shortcut/selectAll?siteId=1":BaseApplication.baseUrl + "rest/dailywork/selectAll?siteId=1")
                .addHeader("Accept-Language","zh-cn,zh;q=0.9")
                .addHeader("Authorization","Bearer "+SPUtils.getInstance().getString("token"))
                .get()
                .build();
        Response response = mClient.newCall(request).execute();
        String strResult = response.body().string();
        System.out.println(strResult);
        if (!TextUtils.isEmpty(strResult)) {
            Gson gson = new Gson();
            try {
                JSONObject jsonObject = new JSONObject(strResult);
                if (jsonObject.getInt("code") == 0) {
                    // The data object is parsed as a single group, which dealEditBean adds as the
                    // second row of edit mode.
                    WorksBean.DatasBean datasBean = gson.fromJson(jsonObject.getString("data"), WorksBean.DatasBean.class);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // id is captured so dealEditBean knows which group of myBean to pair
                            // with this list.
                            dealEditBean(datasBean,id);
                        }
                    });
                } else {
                    relogin(1,id,null,"");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Adds one menu to a group. Id -2 selects shortcut/setting and any other id selects
     * dailywork/setting, with menuId in the query. Code 0 updates the list; code 500 leads to
     * neither an update nor a relogin; any other code calls relogin with type 2.
     */
    public void addRiChang(DataBean dataBean,int id) throws Exception{

        showLoading();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String url  = BaseApplication.baseUrl + "rest/dailywork/setting?menuId="+dataBean.getId();
        url = id==-2?BaseApplication.baseUrl + "rest/shortcut/setting?menuId="+dataBean.getId():url;

        // The endpoint takes its input from the query string, so the posted JSON body is empty.
        RequestBody requestBody=  RequestBody.create(JSON,"");
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept-Language","zh-cn,zh;q=0.9")
                .addHeader("Authorization","Bearer "+SPUtils.getInstance().getString("token"))
                .post(requestBody)
                .build();
        Response response = client.newCall(request).execute();
        String strResult = response.body().string();
        System.out.println(strResult);
        if (!TextUtils.isEmpty(strResult)) {
            try{
                JSONObject jsonObject = new JSONObject(strResult);
                if (jsonObject.getInt("code") == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // editBean's first group is the same object that myBean holds, so the
                            // added tile also shows in normal mode without another fetch.
                            if (editBean!=null) {
                                editBean.getDatas().get(0).getSubMenus().add(dataBean);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else if(jsonObject.getInt("code") != 500) {
                    relogin(2,id,dataBean,"");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Removes one menu from a group. Id -2 selects shortcut/delete, and any other id selects
     * dailywork/delete. Code 0 updates the list, and any other code calls relogin with type 3.
     */
    public void deleteRiChang(DataBean dataBean,int id) throws Exception{

        showLoading();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String url  = BaseApplication.baseUrl + "rest/dailywork/delete?menuId="+dataBean.getId();
        url = id==-2?BaseApplication.baseUrl + "rest/shortcut/delete?menuId="+dataBean.getId():url;
        RequestBody requestBody=  RequestBody.create(JSON,"");
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept-Language","zh-cn,zh;q=0.9")
                .addHeader("Authorization","Bearer "+SPUtils.getInstance().getString("token"))
                .post(requestBody)
                .build();
        Response response = client.newCall(request).execute();
        String strResult = response.body().string();
        System.out.println(strResult);
        if (!TextUtils.isEmpty(strResult)) {
            try {
                JSONObject jsonObject = new JSONObject(strResult);

                if (jsonObject.getInt("code") == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            if (editBean!=null) {
                                // remove(Object) drops the first element that equals dataBean, the
                                // object bound to the tapped tile.
                                editBean.getDatas().get(0).getSubMenus().remove(dataBean);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    relogin(3,id,dataBean,"");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the comma-joined id order, for example menuIds=5,9,2, to the sort endpoint of the
     * group. onMove has already reordered the local list, so on success only the adapter is
     * refreshed; other codes call relogin with type 4.
     */
    public void changeRiChang(String ids,int id) throws Exception{
        showLoading();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String url = BaseApplication.baseUrl + "rest/dailywork/sort?menuIds="+ids;
        url = id==-2?BaseApplication.baseUrl + "rest/shortcut/sort?menuIds="+ids:url;
        RequestBody requestBody=  RequestBody.create(JSON,"");
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept-Language","zh-cn,zh;q=0.9")
                .addHeader("Authorization","Bearer "+SPUtils.getInstance().getString("token"))
                .post(requestBody)
                .build();
        Response response = client.newCall(request).execute();
        String strResult = response.body().string();
        System.out.println(strResult);
        if (!TextUtils.isEmpty(strResult)) {
            try {
                JSONObject jsonObject = new JSONObject(strResult);

                if (jsonObject.getInt("code") == 0) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    relogin(4,id,null,ids);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /** Set on the thread while relogin repeats its request, so that a repeat failing again logs in no second time. */
    private final ThreadLocal<Boolean> retrying = new ThreadLocal<>();

    /**
     * Logs in again with the saved account and the verCode value in the URL, stores the new
     * tokens, and then replays the failed call chosen by type: 0 is the menus, 1 getRiChang, 2
     * add, 3 delete and 4 sort. Unknown types only refresh the tokens.
     */
    public void relogin(int type,int id,DataBean dataBean,String ids)throws Exception{
        // A replay that fails again arrives back here on the same thread and stops at this check.
        if (retrying.get() != null) {
            return;
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String url  = BaseApplication.baseUrl + "rest/authenticateByCode?account="+SPUtils.getInstance().getString("account")+"&verCode="+"VER_CODE";
        RequestBody requestBody=  RequestBody.create(JSON,"");
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept-Language","zh-cn,zh;q=0.9")
                .post(requestBody)
                .build();
        Response response = client.newCall(request).execute();
        String strResult = response.body().string();
        if (!TextUtils.isEmpty(strResult)) {
            Gson gson = new Gson();
            try {
                JSONObject jsonObject = new JSONObject(strResult);

                if (jsonObject.getInt("code") == 0) {
                    String data = jsonObject.getString("data");
                    //存储本地信息
                    TokenBean tokenBean = gson.fromJson(data, TokenBean.class);
                    // The tokens have to be stored before the replay, because each replayed
                    // request reads the token from SPUtils when it builds its Authorization
                    // header.
                    SPUtils.getInstance().put("tokenData", data);
                    SPUtils.getInstance().put("token", tokenBean.getAccessToken().getToken());
                    SPUtils.getInstance().put("expireTime", tokenBean.getAccessToken().getExp());
                    SPUtils.getInstance().put("refreshToken", tokenBean.getRefreshToken().getToken());

                    // This is set just before the replay. Any Exception the replay throws is
                    // caught below, so retrying.remove() still runs afterwards.
                    retrying.set(true);
                    switch (type){
                        case 0:
                            //内容获取
                            getBottomImgList();
                            break;
                        case 1:
                            getRiChang(id);
                            break;
                        case 2:
                            addRiChang(dataBean,id);
                            break;
                        case 3:
                            deleteRiChang(dataBean,id);
                            break;
                        case 4:
                            changeRiChang(ids,id);
                            break;

                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }
            retrying.remove();
        }
    }

    public void refreshData(InfoEntity infoEvent) {

    }
}
