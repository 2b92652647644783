/*
 * Builds the home screen: a looping ad carousel with dot indicators, a horizontal strip of
 * shortcut ("focus") plugins ending in an add button, and a vertical list of plugin cards, each
 * drawn by a template view chosen from the plugin's template id. onActivityCreated fetches the
 * ads, wires the listeners and registers a receiver for the "userloginsuccess" broadcast. It then
 * either draws the plugin list given to the constructor or asks the server for the full plugin
 * list and the shortcut list. The shortcut lists fouces and foucesMore are shared by the strip,
 * the remove dialog and the picker dialog. Each change moves one plugin between them, uploads the
 * shortcut ids when a user id is stored, and rebuilds the strip.
 */
package com.calvatia.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.activity.BaseFragment;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.telrolin.widget.viewpager.AutoScrollViewPager;
import com.google.zxing.client.android.CaptureActivity;
import com.calvatia.activitys.PlugReadActivity;
import com.calvatia.activitys.PlugReviewActivity;
import com.calvatia.activitys.imageloader.helper.ImageLoaderHelper;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.model.IndexPlug;
import com.calvatia.activitys.model.MobileAdService;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.adpater.ImagePagerAdapter;
import com.calvatia.main.calendar.CalendarActivity;
import com.calvatia.main.college.CollegeSearchActivity;
import com.calvatia.main.flow.FlowPageActivity;
import com.calvatia.main.homepage.view.HomePageAddView;
import com.calvatia.main.homepage.view.HomePageTempView1;
import com.calvatia.main.homepage.view.HomePageTempView2;
import com.calvatia.main.homepage.view.HomePageTempView3;
import com.calvatia.main.homepage.view.HomePageTempView4;
import com.calvatia.main.homepage.view.HomePageTempView5;
import com.calvatia.main.information.InformationActivity;
import com.calvatia.main.push.PushActivity;
import com.calvatia.main.query.QueryActivity;
import com.calvatia.main.question.QuestionActivity;
import com.calvatia.main.view.NormalHorizontalScrollView;
import com.calvatia.utils.DialogUtil;
import com.calvatia.utils.LogUtil;
import com.calvatia.utils.PollingService;
import com.calvatia.utils.PollingUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页的Fragment
 */
public class HomePageFragment extends BaseFragment {
	
	private ImageButton topLeftBtn;
	private ImageButton topRightBtn;
	private TextView topTitle;
	
	/**
	 * Holds the vertical plugin cards; fillView and the empty-result branch of getIndexPagerPlugin
	 * clear it and refill it.
	 */
	private LinearLayout rootView;
	
	/**
	 * Holds the shortcut strip; initSideView clears it and rebuilds it after every change to the
	 * shortcut lists.
	 */
	private LinearLayout sideView;
	
	private AutoScrollViewPager viewPager;
	/**
	 * Receives one dot view per ad from fillAdapter; dotViewsList keeps the same views in the same
	 * order.
	 */
	private LinearLayout dotLayout;
	private NormalHorizontalScrollView horizontalScrollView;

	/**
	 * Current shortcuts as parsed from the server. The remove dialog and the picker change this
	 * list in place, and its ids are what setFoucePlug uploads.
	 */
	private List<HomePagePlugin> fouces;
	/**
	 * Plugins that can still be added as shortcuts. It starts empty and is refilled from
	 * allPlugin, minus current shortcuts, each time the add button is tapped.
	 */
	private List<HomePagePlugin> foucesMore;

	private TextView slidTitle;

	private List<View> itemViews;
	private SlidingMenu mSlidingMenu;
	private List<MobileAdService> mobileAdService;

	private int page_id = 1;

	/**
	 * Full plugin list from getIndexPagerPlugin; the add button copies it to build the picker's
	 * candidates.
	 */
	private List<HomePagePlugin> allPlugin;
	/**
	 * Set only by the first constructor; when non-empty, onActivityCreated draws it directly and
	 * skips both plugin requests.
	 */
	private List<HomePagePlugin> visitorPlugin;

	
	public HomePageFragment(List<HomePagePlugin> visitorPlugin){
		this.visitorPlugin = visitorPlugin;
	}

	/**
	 * The context argument is not stored or used; this behaves like the no-argument constructor.
	 */
	public HomePageFragment(Context context) {
		super();
	}

	public HomePageFragment() {
		super();
	}

	private boolean cunhuan = false;

	/**
	 * Dot views in ad order, so dot i belongs to ad i; onPageSelected indexes this list with the
	 * wrapped pager position.
	 */
	private List<View> dotViewsList = new ArrayList<View>();
	
	/**
	 * One receiver instance for the fragment's life: registered in onActivityCreated and
	 * unregistered in onDestroy with the same object.
	 */
	private LoginSuccessReceiver receiver = new LoginSuccessReceiver();

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.activity_homepage_above,
				container, false);
		findviewbyid(view);
		return view;
	}

	/**
	 * Binds the views and links the custom horizontal scroll view to the activity's sliding menu.
	 * The host activity must be a HomePageActivity, or the cast throws ClassCastException.
	 */
	private void findviewbyid(View v) {
		topLeftBtn = (ImageButton) v.findViewById(R.id.top_back);
		topTitle = (TextView) v.findViewById(R.id.top_text);
		topRightBtn = (ImageButton) v.findViewById(R.id.top_commit);
		
		viewPager = (AutoScrollViewPager) v
				.findViewById(R.id.auto_scroll_viewpager);
		dotLayout = (LinearLayout) v.findViewById(R.id.dotLayout);
		

		horizontalScrollView = (NormalHorizontalScrollView) v
				.findViewById(R.id.normal_horizontal_scrollview);
		sideView = (LinearLayout) v.findViewById(R.id.side_view);
		
		rootView = (LinearLayout) v.findViewById(R.id.root);
		HomePageActivity mainActivity = (HomePageActivity) getActivity();
		mSlidingMenu = mainActivity.getSlidingMenuInstance();

		horizontalScrollView.getmenu(mSlidingMenu);
		horizontalScrollView.getHorizon(horizontalScrollView);
		// A view on the sliding menu's ignored list does not start the menu swipe, so horizontal
		// drags on the carousel page the ads instead; onPageSelected later toggles this.
		mSlidingMenu.addIgnoredView(viewPager);
		
		topTitle.setText(R.string.app_name);
		
		topLeftBtn.setImageResource(R.drawable.top_left);
		topRightBtn.setImageResource(R.drawable.top_right);

	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Both loads are asynchronous, so the listeners are wired before any response can arrive.
		getIndexPagerImage();
		addListener();
		
		//注册登录成功广播
		getActivity().registerReceiver(receiver, new IntentFilter("userloginsuccess"));
		
		if(visitorPlugin!=null&&visitorPlugin.size()>0){
			fillView(visitorPlugin);
			// Empty lists make the strip show only the add button. In this mode allPlugin stays
			// null, so tapping add finds no candidates and only shows the toast.
			initSideView(new ArrayList<HomePagePlugin>(), new ArrayList<HomePagePlugin>());
		}else{
			getIndexPagerPlugin();
			getFoucePlugin();
		}
		
	}


	@Override
	public void onStop() {
		super.onStop();
		//停止轮询服务
		PollingUtils.stopPollingService(getActivity(), PollingService.class, "com.calvatia.main.PollingService");
	}

	@Override
	public void onDestroy() {
		//注销登录成功广播
		getActivity().unregisterReceiver(receiver);
		
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Restarts the carousel that onPause stopped.
		viewPager.startAutoScroll();
		super.onResume();
	}

	/**
	 * The argument order is (more, focused), the reverse of the field order. In visitor mode
	 * fouces is empty and only the add button is built.
	 */
	private void initSideView(final List<HomePagePlugin> foucesMore, final List<HomePagePlugin> fouces) {
		// The strip is rebuilt from nothing on each call, so shortcut views never outlive a list
		// change.
		sideView.removeAllViews();
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		
		if(fouces!=null&&fouces.size()>0){
			for(int i = 0;i<fouces.size();i++) {
				final HomePagePlugin fouce = fouces.get(i);
				View v = inflater.inflate(R.layout.part_home_item, null);
				ImageView imageButton = (ImageView) v.findViewById(R.id.home_bar_but1);
				ImageLoaderHelper.imageLoader.displayImage(fouce.getImg(), imageButton, ImageLoaderHelper.fouceOption);
				TextView but_name = (TextView) v.findViewById(R.id.but_name);
				but_name.setText(fouce.getName());
				
				// The tag stores the shortcut's index in fouces at build time; since every list
				// change rebuilds the strip, the index still points to the same plugin when the
				// listeners read it.
				imageButton.setTag(i);
				
				//焦点插件长按监听，取消焦点插件
				imageButton.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						int index = (Integer) v.getTag();
						HomePagePlugin fouce = fouces.get(index);
						// isdefault "1" marks a system shortcut, which gets a toast instead of the
						// remove dialog.
						if (fouce.getIsdefault().equals("1")) {
							CustomToast.showToast(getActivity(), "系统插件不能删除");
						} else {
							showDialog(fouce);
						}
						return true;
					}
				});
				
				//焦点插件监听，启动插件对应的Activity
				imageButton.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						int index = (Integer) v.getTag();
						HomePagePlugin f = fouces.get(index);//index = i
						
						// Null template id and fee become "" so the equals checks below run and
						// simply find no match.
						String pluginType = f.getTemplateId() == null ? "" : f.getTemplateId();
						String fee = f.getFee()== null ? "" : f.getFee();
						
						// Fee "1" stops the launch and sends the user to the plugin market with a
						// toast.
						if(fee.equals("1")){
							CustomToast.showToast(getActivity(),"请先到插件市场购买");
						}else{
							
							Intent intent = new Intent();
							Class<?> cls = null;
							// Maps the template id to a target activity and its extras; an id with
							// no branch leaves cls null and nothing starts.
							if (pluginType.equals("AdmissionPush")) {
								//招生推送
								cls = PushActivity.class;
								intent.putExtra("plugin", f);
								
							}else if (pluginType.equals("StudentPrecedence")) {
								//升学优先推送
								cls = PushActivity.class;
								intent.putExtra("plugin", f);
								
							}else if (pluginType.equals("AdmissionQuery")) {
								//录取信息查询
								cls = QueryActivity.class;
								intent.putExtra("plugin", f);
								
							}else if (pluginType.equals("Calendar")) {
								//日历提醒
								cls = CalendarActivity.class;
								intent.putExtra("plugin", f);
							}else if (pluginType.equals("College")) {
								//高校检索
								cls = CollegeSearchActivity.class;
								intent.putExtra("examType", f.getExamtype());
								intent.putExtra("title", f.getName());
								intent.putExtra("plugin", f);
							}else if (pluginType.equals("CollegeQuestion")) {
								//高考问答
								cls = QuestionActivity.class;
								intent.putExtra("homePagePlugin", f);
							}else if (pluginType.equals("ExamQuestion")) {
								//高考问答
								cls = QuestionActivity.class;
								intent.putExtra("homePagePlugin", f);
								intent.putExtra("collegeId", "0");
							}else if (pluginType.equals("Flow")) {
								//流程管理
								cls = FlowPageActivity.class;
								intent.putExtra("plugin", f);
							}else if (pluginType.equals("Information")) {
								//信息管理
								cls = InformationActivity.class;
								intent.putExtra("plugin", f);
							}else if (pluginType.equals("ScorePush")) {
								//分数推送
								cls = PushActivity.class;
								intent.putExtra("plugin", f);
							}else if (pluginType.equals("ScoreQuery")) {
								//分数查询
								cls = QueryActivity.class;
								intent.putExtra("plugin", f);
							}else if (pluginType.equals("KnowledgeCheckpoint")) {
								//插件复习--单元检测界面
								cls = PlugReviewActivity.class;
								try {
									IndexPlug indexPlug = new IndexPlug();
									// If the id is not an integer, parseInt throws, the exception
									// is printed, and the review activity still starts without the
									// "plug" extra.
									indexPlug.setPluginid(Integer.parseInt(f.getId()));
									indexPlug.setName(f.getName());
									intent.putExtra("plug", indexPlug);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else if (pluginType.equals("KnowledgeReading")) {
								//插件复习--复习资料界面
								cls = PlugReadActivity.class;
								try {
									IndexPlug indexPlug = new IndexPlug();
									indexPlug.setPluginid(Integer.parseInt(f.getId()));
									indexPlug.setName(f.getName());
									intent.putExtra("plug", indexPlug);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							//判断class是否为空
							if(cls!=null){
								intent.setClass(getActivity(), cls);
								getActivity().startActivity(intent);
							}
						}
					}
				});
				
				// Each shortcut is as wide as its content, spans the strip's height and is
				// centered in it.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER;
				sideView.addView(v, params);
			}
		}
		
		//又一个加号
		View v = inflater.inflate(R.layout.part_home_item, null);
		// The add button uses the same item layout but a fixed background and label, and has no
		// tag or long-press listener.
		ImageView imageButton = (ImageView) v.findViewById(R.id.home_bar_but1);
		imageButton.setBackgroundResource(R.drawable.home_but4);
		TextView but_name = (TextView) v.findViewById(R.id.but_name);
		but_name.setText("添加快捷方式");
		
		//加号监听，快捷选择框
		imageButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				String userid = getCoreApplication().getPreferenceConfig().getString("user_id", "");
				// user_id defaults to "" here, unlike the "0" default used elsewhere; "" and "0"
				// count as logged out.
				if (userid.length()>0 && !userid.equals("0")) {
					
					// When allPlugin is null or empty the candidate list is not refilled and keeps
					// whatever it already holds.
					if(allPlugin!=null&&allPlugin.size()>0){
						LogUtil.getLogger().d(allPlugin.size());
						foucesMore.clear();
						foucesMore.addAll(allPlugin);
					}

					// Drops every candidate whose id matches a shortcut. For example, allPlugin
					// with ids 1, 2 and 3 and shortcut 2 leaves candidates 1 and 3 in the picker.
					for (HomePagePlugin f : fouces) {
						for (Iterator<HomePagePlugin> iter = foucesMore
								.iterator(); iter.hasNext();) {
							HomePagePlugin fou = iter.next();
							if (fou.getId().equals(f.getId())) {
								iter.remove();
							}
						}
					}
					
					if (foucesMore.size() == 0) {
						CustomToast.showToast(getActivity(), "没有更多插件可以添加");
					} else {
						actionAlertDialog(foucesMore);
					}
				} else {
					DialogUtil.showLoginDialog(getActivity(), "请先登录");
				}
			}			
		});
		
		sideView.addView(v);
	}

	/**
	 * Asks the user to confirm removing a shortcut. On confirm it moves the plugin from fouces
	 * back to foucesMore, uploads the remaining ids when a user id is stored, and rebuilds the
	 * strip.
	 */
	public void showDialog(final HomePagePlugin fouce) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(getActivity());
		dialogBuilder.withTitle(null).withTitleColor("#ffffff")
				.withMessage("您确定要取消该焦点？").isCancelableOnTouchOutside(true)
				.isCancelable(true).withDuration(700)
				.withEffect(Effectstype.SlideBottom).withButton1Text("确定")
				.withButton2Text("取消").setButton1Click(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Removal is by object identity, which works because fouce is taken from
						// this same list.
						fouces.remove(fouce);
						foucesMore.add(fouce);
						
						CustomToast.showToast(getActivity(), "取消成功");

						String userid = getCoreApplication().getPreferenceConfig().getString("user_id", "0");
						if(!userid.equals("0")){
							
							//添加至上传的服务器的字段
							String ts = "";
							// Builds a comma-joined id list with a trailing comma, for example
							// "3,7," for shortcuts 3 and 7, or "" when none are left.
							for (HomePagePlugin f : fouces) {
								ts = ts + f.getId() + ",";
							}
							setFoucePlug(userid, ts);
						}
						
						// Rebuilding resets the index tags so they match the shortcut list after
						// the removal.
						initSideView(foucesMore, fouces);
						dialogBuilder.dismiss();
					}
				}).setButton2Click(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).show();
	}
	
	/**
	 * Sends the shortcut id string to the server; a successful response is only logged and nothing
	 * in the UI waits for it.
	 */
	private void setFoucePlug(String userid, String showPlugID) {
		BaseNetInterface.setShortCut(getActivity(), userid, showPlugID,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						LogUtil.getLogger().d(response.toString());
						super.onSuccess(statusCode, headers, response);
					}
				});
	}

	/**
	 * Shows the candidates in a list dialog and turns the tapped one into a shortcut. In the
	 * non-visitor path the list passed in is the foucesMore field itself, so the tapped position
	 * indexes both the adapter and the field.
	 */
	private void actionAlertDialog(final List<HomePagePlugin> list) {
		final LayoutInflater inflater = LayoutInflater.from(getActivity());

		View v = inflater.inflate(R.layout.alert_list, null);
		ListView myListView = (ListView) v.findViewById(R.id.mylistview);
		myListView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				// A new row is inflated for each position; convertView is not reused.
				View view = inflater.inflate(R.layout.alert_item, null);
				TextView name = (TextView) view.findViewById(R.id.item_birth);
				name.setText(list.get(position).getName());
				return view;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				// Only getCount and getView drive the list; the click handler reads the plugin
				// from foucesMore by position.
				return list.size();
			}
		});

		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(getActivity());
		dialogBuilder.withTitle(null).withTitleColor("#ffffff")
				.withMessage(null).isCancelableOnTouchOutside(true)
				.isCancelable(true).withDuration(700)
				.withEffect(Effectstype.SlideBottom)
				.setCustomView(v, getActivity()).show();
		// The item listener is attached after show(); the dialog is dismissed first, and then the
		// chosen plugin moves from candidates to shortcuts.
		myListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				dialogBuilder.dismiss();

				HomePagePlugin fouce = foucesMore.get(arg2);
				fouces.add(fouce);
				foucesMore.remove(fouce);


				String userid = getCoreApplication().getPreferenceConfig().getString("user_id", "0");
				if(!userid.equals("0")){
					//添加至上传的服务器的字段
					String ts = "";
					// Same trailing-comma id string as in showDialog; the new shortcut comes last
					// because add appends it.
					for (HomePagePlugin f : fouces) {
						ts = ts + f.getId() + ",";
					}

					setFoucePlug(userid, ts);
				}
				
				
				// Rebuilding the strip shows the new shortcut just before the add button.
				initSideView(foucesMore, fouces);
			}
		});

	}
	
	/**
	 * Adds one card per plugin, choosing the template from its template id. Cases that fall
	 * through share a template, ids with no case are skipped, and the add view always goes last.
	 */
	private void fillView(List<HomePagePlugin> allPlugin) {
		rootView.removeAllViews();
		
		for(int i = 0,size = allPlugin.size();i<size;i++){
			String templateId = allPlugin.get(i).getTemplateId()== null ? "" : allPlugin.get(i).getTemplateId();
			switch (templateId) {
			case "AdmissionPush":
				//招生推送
			case "ScorePush":
				//分数推送
			case "StudentPrecedence":
				//升学优先推送
				//模板4
				HomePageTempView4 tempView4 = new HomePageTempView4(getActivity());
				tempView4.setValue(allPlugin.get(i));
				rootView.addView(tempView4);
				break;
				
			case "College":
				//高校检索
				//模板2
				HomePageTempView2 tempView2 = new HomePageTempView2(getActivity());
				tempView2.setValue(allPlugin.get(i));
				rootView.addView(tempView2);
				break;
				
			case "ExamQuestion":
				//高考问答
			case "CollegeQuestion":
				//高考问答
			case "KnowledgeCheckpoint":
				//插件复习--单元检测界面
			case "KnowledgeReading":
				//插件复习--复习资料界面
			case "Information":
				//信息管理
				//模版1
				HomePageTempView1 tempView1 = new HomePageTempView1(getActivity());
				tempView1.setValue(allPlugin.get(i));
				rootView.addView(tempView1);
				break;
				
			case "Flow":
				//流程管理
				//模板3
				HomePageTempView3 tempView3 = new HomePageTempView3(getActivity());
				tempView3.setValue(allPlugin.get(i));
				rootView.addView(tempView3);
				break;
				
			case "Calendar":
				//日历
				//模板5
				HomePageTempView5 tempView5 = new HomePageTempView5(getActivity());
				tempView5.setValue(allPlugin.get(i));
				rootView.addView(tempView5);
				break;
				
			default:
				break;
			}
		}
		
		//添加加号
		HomePageAddView addView = new HomePageAddView(getActivity());
		rootView.addView(addView);
		
	}

	private void addListener() {
		topLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu is looked up again from the host activity instead of using the
				// mSlidingMenu field.
				HomePageActivity mainActivity = (HomePageActivity) getActivity();
				SlidingMenu mSlidingMenu = mainActivity.getSlidingMenuInstance();
				mSlidingMenu.showMenu();
			}
		});
		
		topRightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//二维码扫描
				getActivity().startActivity(new Intent(getActivity(),CaptureActivity.class));
			}
		});
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// The pager stops blocking the menu swipe only at position 0; any other position
				// puts it back on the ignored list.
				switch (position) {
				case 0:
					mSlidingMenu.removeIgnoredView(viewPager);
					break;
				default:
					mSlidingMenu.addIgnoredView(viewPager);
					break;
				}
				
				//图片轮播指示器
				if(mobileAdService!=null&&mobileAdService.size()>0){
					// With the infinite loop, positions run far past the ad count, so they are
					// wrapped to a dot index. For example, position 1001 with 5 ads gives dot 1,
					// and with 3 ads gives dot 2.
					int pos = position % mobileAdService.size();
					// Marks only the dot for the wrapped position as selected and resets all
					// others, so exactly one dot is highlighted.
					for(int i = 0,size = dotViewsList.size();i<size;i++){
						if (i == pos) {
							dotViewsList.get(pos).setBackgroundResource(R.drawable.dot_selected);
						}else{
							dotViewsList.get(i).setBackgroundResource(R.drawable.dot_unselected);

						}
					}
				}
			}
		});
		
		// Both touch listeners return false, so events still reach the views' normal handling.
		viewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogUtil.getLogger().d(event.getAction());
				
				return false;
			}
		});
		
		rootView.setOnTouchListener(new OnTouchListener() {
			 
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            return false;
	        }
	   });
	}

	/**
	 * Installs a looping adapter over the ads, starts auto-scrolling, and builds one indicator dot
	 * per ad with the first marked selected.
	 */
	private void fillAdapter(final List<MobileAdService> mobileAdService) {

		viewPager.setAdapter(new ImagePagerAdapter(getActivity(),
				mobileAdService).setInfiniteLoop(true));
		// The interval is in milliseconds, so the carousel advances every three seconds.
		viewPager.setInterval(3000);// 轮播的时间
		// Start position, for example: 5 ads give 1000 - 0 = 1000, and 3 ads give 1000 - 1 = 999;
		// both positions wrap to ad 0.
		viewPager.startAutoScroll();
		// Starting near 1000 rather than 0 leaves pages to the left, so the user can also swipe
		// backwards through the looping ads; a multiple of the ad count shows the first ad.
		viewPager.setCurrentItem(1000 - 1000 % mobileAdService.size());

		//添加viewPager指示器
		dotLayout.removeAllViews();
		
		// Clearing the old dots keeps the list the same length as the new ad list when ads are
		// reloaded.
		dotViewsList.clear();
		
		for (int i = 0,size= mobileAdService.size(); i < size; i++) {
			ImageView dotView = new ImageView(getActivity());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Margins are set in raw pixels, not dp.
			params.leftMargin = 4;
			params.rightMargin = 4;
			dotLayout.addView(dotView, params);
			dotViewsList.add(dotView);
		}
		// The first dot is selected because the start position always wraps to ad 0, and
		// onPageSelected has not run yet.
		for(int i = 0,size = dotViewsList.size();i<size;i++){
			if (i == 0) {
				dotViewsList.get(0).setBackgroundResource(R.drawable.dot_selected);
			}else{
				dotViewsList.get(i).setBackgroundResource(R.drawable.dot_unselected);
			}
		}
	}

	
	@Override
	public void onPause() {
		super.onPause();
		// Stops the carousel timer while the fragment is paused; onResume starts it again.
		viewPager.stopAutoScroll();
	}

	// 获取顶部图片
	private void getIndexPagerImage() {
		BaseNetInterface.getMobileAdService(getActivity(), "0",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						try {
							LogUtil.getLogger().d(response.toString());

							// fastjson maps the JSON array onto MobileAdService objects. If
							// parsing throws, the field keeps its old value and the carousel is
							// left as it was.
							mobileAdService = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), MobileAdService.class);

							// An empty result builds no adapter and no dots, so the carousel stays
							// blank.
							if (mobileAdService != null
									&& mobileAdService.size() > 0) {
								fillAdapter(mobileAdService);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, headers, response);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
					}
				});

	}
	
	
	private void getFoucePlugin() {
		// "0" is both the stored logged-out value and the default when no id exists; either way
		// the request sends "" as the user id.
		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "0");
		if(userId.equals("0")){
			userId = "";
		}
		BaseNetInterface.getIndexPagerFouce(getActivity(), userId,new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response.toString());
					
					//焦点插件列表
					fouces = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), HomePagePlugin.class);
					
					// Candidates start empty here; they are computed from allPlugin only when the
					// add button is tapped.
					foucesMore = new ArrayList<HomePagePlugin>();
					
					initSideView(foucesMore, fouces);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});		
	}
		
	
	// 获取首页插件
	private void getIndexPagerPlugin() {
		// The progress indicator is hidden in both callbacks before any parsing, so a parse error
		// cannot leave it showing.
		showProgress();
		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "0");
		if(userId.equals("0")){
			userId = "";
		}
		BaseNetInterface.getIndexPagerPlugin(getActivity(), userId ,new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				
				super.onSuccess(statusCode, headers, response);
				hideProgress();
				try {
					LogUtil.getLogger().d(response.toString());
					//所有插件
					allPlugin = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), HomePagePlugin.class);

					// With no plugins, only the add view is shown, with a toast pointing to the
					// plugin market.
					if(allPlugin!=null && allPlugin.size()>0){
						//显示插件
						fillView(allPlugin);
					}else{
						//插件为空的情况
						rootView.removeAllViews();
						//添加加号
						HomePageAddView addView = new HomePageAddView(getActivity());
						rootView.addView(addView);
						CustomToast.showToast(getActivity(), "暂无插件,请到插件市场选择插件");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable throwable) {
				// On failure the cards already shown are left unchanged; only the progress
				// indicator is hidden.
				LogUtil.getLogger().d(responseString);
				hideProgress();
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	//注册登录成功广播，刷新home界面
	class LoginSuccessReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			getIndexPagerPlugin();
			getFoucePlugin();
			
		}
		
	}
}
