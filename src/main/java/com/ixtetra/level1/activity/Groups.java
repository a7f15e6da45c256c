/*
 * Shows the signed-in user's groups in a swipe-to-refresh list that is fetched from a web service
 * with the stored API key, and lets the user open or delete a group. onCreate wires the views and
 * a StateView over the refresh layout, then starts GroupsAsynTask when online. Pull-to-refresh,
 * retry and a confirmed deletion each start that task again. GroupsAsynTask posts the key, parses
 * the JSON into GroupDataResponse, saves the raw text on success and rebuilds the adapter with
 * open and delete handlers. The delete confirmation stores the chosen group_id in the activity,
 * and DeletegroupAsyn then sends that id.
 */
package com.ixtetra.level1.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.AppData;
import com.ixtetra.level1.adapter.AdapterItemListener;
import com.ixtetra.level1.adapter.Group_Adapter;
import com.ixtetra.level1.model.ChildlistData;
import com.ixtetra.level1.model.GroupData;
import com.ixtetra.level1.response.GroupDataResponse;
import com.ixtetra.level1.response.SigninResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class Groups extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{
	private List<ChildlistData> movieList = new ArrayList<>();
	private RecyclerView recyclerView;
	SwipeRefreshLayout swipeRefreshLayout;
	Toolbar toolbar ;
	private ImageView Add_image;
    private TextView mToolbarCustomTitle;
	private LinearLayout mLinearLayout;
	SessionManager sessionManager;
	String session_apiKey;
	private boolean flag=false;
	/**
	 * Holds the latest raw group-list JSON. onCreate seeds it from saved preferences and GroupCall
	 * overwrites it. onPostExecute parses this field, not its result argument.
	 */
	private String response;
	StateView mStateView;
	private RelativeLayout mRelativeLayout;
    private TextView txt_Notices;
	/**
	 * Set by the delete confirmation to the tapped row's id and read by DeletegroupAsyn on its
	 * background thread, so it must be assigned before that task is executed.
	 */
	private String group_id;
	private List<GroupData> mGroupDataList;
	private GroupDataResponse mGroupDataResponse;
	private Group_Adapter mGroup_adapter;
	/**
	 * Switched to "yes" once a deletion succeeds.
	 */
	private String initialized="no";
	GroupData mGroupDataModel;
	String jsonData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_home);
		
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		sessionManager=new SessionManager(this);
		mGroupDataList=new ArrayList<>();
		// The session's API key is sent as access_token by both the list call and the delete call.
		session_apiKey = sessionManager.getUserDetailsLevel1().get("API_KEY");
		mLinearLayout=findViewById(R.id.notice);
		swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
		txt_Notices=findViewById(R.id.txt_Notice);
		recyclerView = findViewById(R.id.recyclerview_Child);
		toolbar.setNavigationIcon(R.drawable.ic_back_icon);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				startActivity(new Intent(Groups.this, Dashboard.class));
			}
		});
		
		// inject lets the loading, empty and retry layouts take the place of the refresh layout's
		// content without changing the list itself.
		mStateView = StateView.inject(swipeRefreshLayout);
		mRelativeLayout=findViewById(R.id.layout_home);
		mStateView.setEmptyResource(R.layout.view_empty);
		mStateView.setLoadingResource(R.layout.loading);
		mStateView.setRetryResource(R.layout.view_retry);
		mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
			@Override
			public void onRetryClick() {
				// Connectivity is checked again on each retry tap, so tapping while offline leaves
				// the retry view up.
				if(CommonMethod.isOnline(Groups.this)) {
					new GroupsAsynTask().execute();
					
				}else
				{
					mStateView.showRetry();
				}
			}
		});
		
		setToolbarWidget();
		
		// Preloads the JSON saved by the last successful fetch. If the network call throws before
		// assigning, GroupCall returns this value and it gets parsed instead.
		response= CommonMethod.getLoginSavedPreferencesjsonGroup(Groups.this);
		swipeRefreshLayout.setOnRefreshListener(this);
		
		if (CommonMethod.isOnline(this)) {
			new GroupsAsynTask().execute();
		}else
		{
			mStateView.showRetry();
		}
		
	}
	
	@Override
	public void onRefresh() {
		// When offline no task runs to clear the spinner, so the else branch stops it here.
		if (CommonMethod.isOnline(this)) {
			try {
				new GroupsAsynTask().execute();
			}  catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			swipeRefreshLayout.setRefreshing(false);
			mStateView.showRetry();
		}
	}
	
	
	private void setToolbarWidget() {
		
		// Posting with zero delay runs the measurement after the current layout pass, once the
		// toolbar and title have real widths.
		toolbar.postDelayed(new Runnable() {
			@Override
			public void run() {
				int toolbarWidth = toolbar.getWidth();
				int titleWidth = mToolbarCustomTitle.getWidth();
				int iconWidth = toolbarWidth - titleWidth;
			}
		}, 0L);
		
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean returnValue;
		
		// Only action_add is handled here, and it opens Add_Group; every other item goes to the
		// superclass.
		switch (menuItem.getItemId()) {
		case R.id.action_add:
			startActivity(new Intent(Groups.this, Add_Group.class));
			returnValue = true;
			break;

		
		default:
			returnValue = super.onOptionsItemSelected(menuItem);
			break;
		}
		
		return returnValue;
	}
	
	@Override
	public void onBackPressed() {
		// Finishing before starting Dashboard removes this screen from the back stack, unlike the
		// toolbar icon, which starts Dashboard without finishing.
		finish();
		startActivity(new Intent(Groups.this, Dashboard.class));
	}

	

	
	private class GroupsAsynTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner stays on for the whole fetch; onPostExecute turns it off first thing.
			swipeRefreshLayout.setRefreshing(true);

		}

		@Override
		protected String doInBackground(String... params) {

			 response = GroupCall();

			return response;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			
			swipeRefreshLayout.setRefreshing(false);
			try {
				Gson gson = new Gson();
				// A JsonSyntaxException leaves mGroupDataResponse holding its previous value,
				// which is null on the first run.
				mGroupDataResponse = gson.fromJson(response,GroupDataResponse.class);

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			
			try {
				
				if (mGroupDataResponse != null) {
					
					// The code is trimmed before comparing, so " 200 " also counts as success.
					if (mGroupDataResponse.getResponseCode().trim().equals("200")) {
						mStateView.showContent();
						// The raw JSON is saved so the next onCreate can preload it into response.
						CommonMethod.saveLoginPreferencesjsonGroup(Groups.this, String.valueOf(response));
							
							// A new adapter and layout manager are built on every successful
							// fetch, replacing whatever the RecyclerView showed before.
							mGroup_adapter = new Group_Adapter(mGroupDataResponse.getmGroupDataList(), Groups.this);
							mGroupDataList=mGroupDataResponse.getmGroupDataList();
							
							RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Groups.this);
							recyclerView.setLayoutManager(mLayoutManager);
							recyclerView.setItemAnimator(new DefaultItemAnimator());
							recyclerView.setAdapter(mGroup_adapter);
							
							
							mGroup_adapter.clickOnGroupImage(new AdapterItemListener() {
								@Override
								public void onItemClick(View v, int position) {

									Intent mIntent=new Intent(Groups.this,GroupDetails.class);
									// The group id and name reach GroupDetails through the AppData
									// singleton, not through Intent extras.
									AppData.getSingletonObject().setGroup_id(mGroupDataResponse.getmGroupDataList().get(position).getGroup_id());
									AppData.getSingletonObject().setGroup_name(mGroupDataResponse.getmGroupDataList().get(position).getName());

									v.getContext().startActivity(mIntent);

								}
							});

							mGroup_adapter.clickOnDeleteIcon(new AdapterItemListener() {
								@Override
								public void onItemClick(View v, final int position) {

									// This same dialog is handed to DeletegroupAsyn, which turns
									// it into the success message after the server confirms.
									SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(Groups.this, SweetAlertDialog.WARNING_TYPE);

									sweetAlertDialog .setTitleText("Are you sure?")

											.setContentText("You want to delete this group !")


											.setConfirmText("Yes")
											.showCancelButton(true)
											.setCancelText("No")
											.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
												@Override
												public void onClick(SweetAlertDialog sDialog) {

													sDialog.cancel();

												}
											})
											.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
												@Override
												public void onClick(SweetAlertDialog sDialog) {

													mGroupDataList.size();
													// position indexes the same list that was given to
													// the adapter, so it picks the id of the tapped row.
													group_id=mGroupDataResponse.getmGroupDataList().get(position).getGroup_id();

													new DeletegroupAsyn(sDialog).execute();

												}
											})
											.show();

								}
							});

						
					}else 
					{
						// Only this exact server message starts the logout alert; any other
						// non-200 reply shows the empty view.
						if(mGroupDataResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again"))
						{
							CommonMethod.LogoutAlert(Groups.this);

						}
						else
						{
							mStateView.showEmpty();
							
						}
					
					}
					
				} else {
					// A null parse result, from no reply or bad JSON on the first fetch, shows the
					// retry view.
					mStateView.showRetry();
				}

			} catch (Exception e) {
				// Any runtime failure while binding the list is only logged, and the current state
				// view stays as it is.
				e.printStackTrace();
			}

		}
		
		@SuppressLint("DefaultLocale") 
		private String GroupCall() {
			try {

				// The key is sent as a single multipart form field to the GetGroups call.
				String  EndPoint = "https://203.0.113.10/admin/webservices/index.php?apicall=GetGroups";
				HttpClient client = new HttpClient(EndPoint);
				client.connectForMultipart();
		            
				client.addFormPart("access_token", session_apiKey);
				
				client.finishMultipart();
				response = client.getResponse();
				Log.e("GroupResponse--", "---" + response);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		
	}
	
	

	private class DeletegroupAsyn extends AsyncTask<String, Void, String> {
		/**
		 * Starts empty and stays empty when the delete call throws, so the parse then finds no
		 * usable reply.
		 */
		private String response="";
		private SweetAlertDialog sweetAlertDialog;
		private SigninResponse mSigninResponse;
		public DeletegroupAsyn(SweetAlertDialog sDialog) {
			sweetAlertDialog = sDialog;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		
		@Override
		protected String doInBackground(String... params) {
			response = Deletegroup();
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				Gson gson = new Gson();
				mSigninResponse = gson.fromJson(response, SigninResponse.class);

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// A null result means nothing parseable came back, and the generic alert is shown
			// instead.
			if (mSigninResponse != null) {

				// On success the open confirmation dialog is reused and switched to the success
				// type instead of opening a new one.
				if (mSigninResponse.getResponseCode().trim().equals("200")) {
					initialized = "yes";

					sweetAlertDialog.setTitleText("Deleted!")
							.setContentText("Your Group has been deleted!")
							.showCancelButton(false)
							.setConfirmText("OK")
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {

									// Pressing OK reloads the list when online. When offline the
									// dialog is left open and the retry view is shown.
									if (CommonMethod.isOnline(Groups.this)) {

										sweetAlertDialog.cancel();
										new GroupsAsynTask().execute();

									}else
									{
										mStateView.showRetry();
									}

								}
							})
							.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

					// The back key mirrors the OK button. It cancels the dialog and reloads, and
					// returning true consumes the key so the activity does not also handle it.
					sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
											 KeyEvent event) {
							if( keyCode == KeyEvent.KEYCODE_BACK )
							{


								sweetAlertDialog.cancel();

								if (CommonMethod.isOnline(Groups.this)) {

									new GroupsAsynTask().execute();

								}else
								{
									mStateView.showRetry();
								}

								return true;

							}
							return false;
						}
					});

				} else {

					// Non-200 replies show the server's own message to the user.
					CommonMethod.showAlert(mSigninResponse.getResponseMessage(), Groups.this);
				}
			} else {

				CommonMethod.showAlert("Something went wrong!", Groups.this);

			}
		}
		
		
		@SuppressLint("DefaultLocale") 
		private String Deletegroup() {
			try {

				final String EndMethod="https://203.0.113.10/admin/webservices/index.php?apicall=deleteGroup";
				final HttpClient client = new HttpClient(EndMethod);
				client.connectForMultipart();

				client.addFormPart("access_token", session_apiKey);
				// group_id was set by the confirm handler just before this task started.
				client.addFormPart("group_id", group_id);

				client.finishMultipart();
			
				response = client.getResponse();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
	}

}
