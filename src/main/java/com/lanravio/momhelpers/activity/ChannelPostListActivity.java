/*
 * Shows one channel's posts in a pull-to-refresh list, with a header describing the channel.
 * onCreate reads the Channel extra, sets up the action bar and dropdown dialog, builds the header,
 * then fillList attaches an adapter and a paging filler built around a PostListRequest. Picking a
 * type in the dialog changes the filler's request body in place and restarts paging. onResume
 * refills the list when the application cache holds a true "post_success" value. initUI must run
 * before fillList, because it swaps in a default channel that fillList reads.
 */
package com.lanravio.momhelpers.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanravio.framework.image.RoundImageProcessor;
import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.adapter.PostListAdapter;
import com.lanravio.momhelpers.api.entity.Channel;
import com.lanravio.momhelpers.api.entity.Post;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.PostListRequest;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.api.response.PostList;
import com.lanravio.momhelpers.image.CenterClipRoundImageProcessor;
import com.lanravio.momhelpers.utils.txt.TextUtils;
import com.lanravio.momhelpers.widget.PostChoiceDialog;
import com.lanravio.momhelpers.widget.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.Collection;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.DropDownLoadListViewFiller;

public class ChannelPostListActivity extends NetworkActivity implements AdapterView.OnItemClickListener {
    private Channel channel;

    private SwipeRefreshListView swipListView;

    private RemoteImageView channelLogo;
    private TextView channelTitle;
    private TextView channelDesp;
    private TextView channelPostNum;
    private TextView channelReplyNum;
    private RemoteImageView hostAvatar;
    private TextView channelHost;

    private PostListAdapter postListAdapter;
    private DropDownLoadListViewFiller filler;

    private Animation openAnim;
    private Animation closeAnim;
    /**
     * Whether the type dropdown is showing. Both the action bar click handler and the dialog's
     * dismiss listener read and clear it, so exactly one of them plays the close animation.
     */
    private boolean isOpen = false;
    private PostChoiceDialog dialog;
    /**
     * Titles from R.array.view_post, indexed through mappingTitle; index 1 is the initial title.
     */
    private String[] viewTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_post_list);
        // This extra may be absent; initUI handles null by creating a default channel.
        channel = (Channel) getIntent().getSerializableExtra("channel");
        initActionBar();
        initUI();
        fillList();
    }

    private void initUI() {
        swipListView = (SwipeRefreshListView) findViewById(R.id.post_list);

        View header = LayoutInflater.from(this).inflate(R.layout.header_channel_post_list, null);

        channelLogo = (RemoteImageView) header.findViewById(R.id.channel_logo);
        channelLogo.setDefaultImageResource(R.drawable.img_empty);

        channelTitle = (TextView) header.findViewById(R.id.channel_title);
        channelDesp = (TextView) header.findViewById(R.id.channel_desp);
        channelPostNum = (TextView) header.findViewById(R.id.channel_post_num);
        channelReplyNum = (TextView) header.findViewById(R.id.channel_reply_num);

        hostAvatar = (RemoteImageView) header.findViewById(R.id.host_avatar);
        channelHost = (TextView) header.findViewById(R.id.host_name);

        // Header views are filled only when a channel was passed; otherwise they keep their layout
        // defaults.
        if (channel != null) {
            channelLogo.setPostProcessor(new CenterClipRoundImageProcessor(ViewUtils.getDimenPx(R.dimen.w10), 1.2814815f));
            channelLogo.setImageUri(channel.getChannel_icon());
            channelTitle.setText(channel.getChannel_title());
            channelDesp.setText(channel.getChannel_summary());
            channelPostNum.setText(TextUtils.bigNumTextTransform(this, channel.getPost_counts()));
            channelReplyNum.setText(channel.getReply_counts());
            channelHost.setText(channel.getNick_name());

            hostAvatar.setPostProcessor(new RoundImageProcessor());
            hostAvatar.setImageUri(R.drawable.icon_avatar, channel.getUser_img());
        } else {
            // Fallback channel with id "1", so fillList and the posting action still have a
            // channel id to send.
            channel = new Channel();
            channel.setChannel_id("1");
        }
        // The header is added here, before fillList attaches the adapter.
        swipListView.addHeaderView(header);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Object obj = MomApplication.getInstance().popCache("post_success");
        // A missing cache entry counts as no refresh; a present entry must be a Boolean or the
        // cast throws.
        boolean isNeedRefresh = obj != null ? (Boolean) obj : false;

        if (isNeedRefresh) {
            // filler is created in onCreate, which runs before onResume, so it is non-null here.
            filler.reFillList();
        }
    }

    private void fillList() {
        postListAdapter = new PostListAdapter(this);
        // Starts with an empty list so the adapter has a list before the first page arrives, and
        // onItemClick can index into it.
        postListAdapter.setList(new ArrayList<Post>());
        swipListView.setAdapter(postListAdapter);
        postListAdapter.setOnItemClickListener(this);

        PostListRequest postList = new PostListRequest();
        postList.setChannel_id(channel.getChannel_id());
        // Query type 1 matches the initial title viewTypes[1] and the type the dialog is created
        // with.
        postList.setQuery_type(1);

        PageableRequest request = new PageableRequest(RequestHeader.create("zmb008"), postList);
        filler = new DropDownLoadListViewFiller(this, request, swipListView);
        filler.setCollectionFetcher(new CollectionFetcher() {
            @Override
            public Collection<?> fetch(ApiResponse<?> response) {
                // Turns each page response into its item collection; a response with no data
                // yields null instead of throwing.
                PageableResponse<PostList> result = (PageableResponse<PostList>) response;
                return result.getData() != null ? result.getData().getItems() : null;
            }
        });
        filler.startFillList();
    }

    private void initActionBar() {
        setRightActionItem(R.drawable.icon_speech, R.string.posting);
        openAnim = AnimationUtils.loadAnimation(this, R.anim.self_rotate);
        // Fill-after keeps the dropdown arrow in its rotated pose once the animation ends; the
        // close animation likewise keeps it reset.
        openAnim.setFillAfter(true);
        closeAnim = AnimationUtils.loadAnimation(this, R.anim.self_reverse);
        closeAnim.setFillAfter(true);
        viewTypes = getResources().getStringArray(R.array.view_post);
        setTitle(viewTypes[1]);

        getSupportedActionBar().getMiddleImage().setVisibility(View.VISIBLE);
        getSupportedActionBar().getMiddleImage().setImageResource(R.drawable.icon_dropdown_white);
        getSupportedActionBar().getMiddleView().setEnabled(true);

        // The dialog starts on type 1, in step with the initial request and title.
        dialog = new PostChoiceDialog(this, 1);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // When the action bar closes the dialog, it clears isOpen before calling dismiss,
                // so this listener skips it. Only dismissals from elsewhere, such as tapping
                // outside, animate here.
                if (isOpen) {
                    isOpen = false;
                    getSupportedActionBar().getMiddleImage().startAnimation(closeAnim);
                }
            }
        });
        dialog.setOnPostTyeChoseListener(new PostChoiceDialog.OnPostTyeChoseListener() {
            @Override
            public void onPostTypeChoosed(int type) {
                setTitle(mappingTitle(type));
                // Reuses the filler's own request object; the new query type takes effect because
                // reset and startFillList page again from this same body.
                PageableRequest req = (PageableRequest) filler.getRequest();
                PostListRequest postList = (PostListRequest) req.getRequestBody();

                postList.setChannel_id(channel.getChannel_id());
                postList.setQuery_type(type);
                // The reset comes before the restart so the new type's results replace the old
                // list rather than being appended to it.
                filler.reset();
                filler.startFillList();
            }
        });
    }

    private String mappingTitle(int type) {
        // Maps 2 to viewTypes[0], 1 to viewTypes[1] and 3 to viewTypes[2]; any other type falls
        // back to viewTypes[0]. For example, type 3 sets the title to the third entry.
        return type == 2 ? viewTypes[0] : (type == 1 ? viewTypes[1] : (type == 3 ? viewTypes[2] : viewTypes[0]));
    }

    @Override
    public void onActionBarItemClick(View item, int position) {
        super.onActionBarItemClick(item, position);
        // Position 0 toggles the type dropdown, and position 1 opens the posting screen for this
        // channel.
        if (position == 0) {
            if (isOpen) {
                isOpen = false;
                dialog.dismiss();
                getSupportedActionBar().getMiddleImage().startAnimation(closeAnim);
            } else {
                isOpen = true;
                getSupportedActionBar().getMiddleImage().startAnimation(openAnim);
                dialog.show(0, getActionBarHeight());
            }
        } else if (position == 1) {
            // Visitors are sent to login instead of the posting screen.
            if (!MomApplication.getInstance().getCurrentUser().isVisitor()) {
                Intent intent = new Intent(this, PostingActivity.class);
                intent.putExtra("channelId", channel.getChannel_id());
                startActivity(intent);
            } else {
                LoginActivity.launch(this);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is used directly as an index into the adapter's post list.
        Post post = postListAdapter.getList().get(position);
        TopicDetailActivity.launch(this, post);
    }
}
