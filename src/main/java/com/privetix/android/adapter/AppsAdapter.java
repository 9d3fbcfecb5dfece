/*
 * Fills a StaggeredGridView with recommended apps, optionally topped by a focus banner row that
 * spans all columns. Row 0 is the banner whenever focusList is non-empty, and each app row then
 * reads itemList one index lower. Each app row's button shows open, download, downloading or
 * install. That text comes from PackageManager and, from API 9 on, from a DownloadManager id
 * stored per URL in shared preferences. onButtonClick and onDownloadClick act on a tap by
 * launching the app, opening the link, starting a download or installing the APK. The banner
 * shares one Timer that auto-scrolls it and is cancelled when the banner view leaves the window.
 */
package com.privetix.android.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.ScreenUtil;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.AppsInfo;
import com.privetix.android.entity.FocusInfo;
import com.origamilabs.library.views.StaggeredGridView;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

/**
 * 
 * @function 推荐安装Adapter
 */
@SuppressLint("NewApi")
public class AppsAdapter extends BaseAdapter {

	/**
	 * Source of the app rows, read as AppsInfo and observed so that its changes reach
	 * dataObserver.
	 */
	private ItemList itemList;
	Context context;
	private FocusPagerAdapter focusPagerAdapter;
	/**
	 * FocusInfo items for the banner. Null or empty means there is no banner row, and getCount,
	 * getItemViewType, getViewTypeCount and getView each repeat that test.
	 */
	ArrayList focusList = null;
	/**
	 * One plain ImageView per focus item, built in the constructor in focusList order; stays null
	 * when there is no banner.
	 */
	ArrayList placeholderViews;
	/**
	 * Index of the banner page in view; FocusTouchListener reads it to pick which FocusInfo a tap
	 * opens.
	 */
	int currentFocus;
	/**
	 * One timer for the whole adapter, so rebinding the banner never stacks timers; null while
	 * none is running.
	 */
	private Timer autoScrollTimer = null;
	
	/**
	 * Pixel width of one column; 100 remains only when the context is not an Activity.
	 */
	int itemWidth = 100;
	
	public AppsAdapter(Context _context, ItemList _itemList, ArrayList _focusList) {
		context = _context;
		itemList = _itemList;
		focusList = _focusList;
		
		itemList.registerObserver(dataObserver);
		
		// Half the screen minus 15dp of margins: a 720 px wide screen at density 2 gives 360 - 30
		// = 330.
		if(context instanceof Activity)
			itemWidth=(ScreenUtil.getScreenWidth((Activity) context)/2)-(int)(15*PrivetixApplication.screenDensity);
		
		// DownloadManager exists only from API 9; below it both fields stay null, and getView then
		// uses updateOpenButton, which does not touch them.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			downloadPrefs = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		}
		
		// The banner pager adapter and placeholders are built only when there is at least one
		// focus item.
		if ((focusList != null) && (focusList.size() > 0)) {
			focusPagerAdapter = new FocusPagerAdapter(this);
			
			placeholderViews = new ArrayList(focusList.size());
			for (int i = 0; i < focusList.size(); i ++) {
				View newView = new ImageView(context);
				placeholderViews.add(newView);
			}
			
		}
	}

	/*
	 * @Function 点击
	 */
	final void onButtonClick(Button button, String packageName, String url) {
		// An installed app is launched; otherwise the URL goes to any activity that can view it,
		// and a missing handler is only logged.
		if (isInstalled(packageName)) {
			launchApp(packageName);
		} else {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);   
				intent.setData(Uri.parse(url));   
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * @Function 下载时的点击操作
	 * @param button
	 * @param packageName
	 * @param url
	 */
	final void onDownloadClick(Button button, String packageName, String url) {
		// Being installed wins over any download state. With a file present, a running, pending,
		// paused or failed download does nothing; any other status, successful or -1 for no
		// recorded id, starts the installer on that file.
		if (isInstalled(packageName)) {
			launchApp(packageName);
		} else {
			if (isDownloaded(url)) {
				switch (getDownloadStatus(url)) {
				case DownloadManager.STATUS_RUNNING:
				case DownloadManager.STATUS_PENDING:
				case DownloadManager.STATUS_PAUSED:
				case DownloadManager.STATUS_FAILED:
					break;
				default:
					// Installing
					startInstall(Uri.fromFile(downloadFile(url)));
				}
			} else {
				// The button shows downloading at once, and the returned id is saved under the URL
				// so later binds and clicks can look up its status; -1 from an empty URL saves
				// nothing.
				button.setText(context.getString(R.string.recommend_install_activity_app_downloading));
				long downloadId = startDownload(url);
				if (downloadId != -1) {
					downloadPrefs.edit().putLong(url, downloadId).commit();
				}
			}
		}
	}
	
	/**
	 * @Function 根据包名获取按键的文本
	 * @param button
	 * @param packageName
	 */
	private void updateOpenButton(Button button, String packageName) {
		if (isInstalled(packageName)) {
			button.setText(context.getString(R.string.recommend_insatll_activity_app_open));
		} else {
			button.setText(context.getString(R.string.recommend_insatll_activity_app_download));
		}
	}

	/**
	 * @Function 根据安装和下载状态设置按键的文本
	 * @param button
	 * @param packageName
	 * @param url
	 */
	private void updateDownloadButton(Button button, String packageName,
			String url) {
		// Same order of checks as onDownloadClick: installed, then file on disk with its download
		// status, then nothing downloaded. A failed download or one with no recorded id falls
		// through to the install text.
		if (isInstalled(packageName)) {
			button.setText(context.getString(R.string.recommend_insatll_activity_app_open));
		} else {
			if (isDownloaded(url)) {
				switch (getDownloadStatus(url)) {
				case DownloadManager.STATUS_RUNNING:
				case DownloadManager.STATUS_PENDING:
				case DownloadManager.STATUS_PAUSED:
					button.setText(context.getString(R.string.recommend_install_activity_app_downloading));
					break;
				default:
					button.setText(context.getString(R.string.recommend_install_activity_app_install));
				}
			} else {
				button.setText(context.getString(R.string.recommend_insatll_activity_app_download));
			}
		}
	}
	
	/**
	 * @Function 打开应用程序
	 * @param pkgName
	 */
	private void launchApp(String pkgName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);   
		context.startActivity(intent);
	}
	
	/**
	 * @Function 检测包名对应应用程序是否已经安装
	 * @param pkgName
	 */
	private boolean isInstalled(String pkgName) {
		boolean isInstalled = false;
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed;
			// that path logs the trace and returns false.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
			if (packageInfo != null) {
				isInstalled = true;
			} else {
				isInstalled = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return isInstalled;
	}


	/**
	 * @Function 下载apk文件
	 * @param url
	 */
	@TargetApi(9)
	private long startDownload(String url) {
		// Null or empty URL returns -1, the value onDownloadClick takes as no download started.
		if(url == null || "".equals(url)) {
			return -1;
		}

		Toast.makeText(context, context.getString(R.string.recommend_install_activity_start_download), Toast.LENGTH_SHORT).show();
		
		Uri uri = Uri.parse(url);
		// The public Downloads directory is created if missing, since the request writes there.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdirs();
		}
		
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setAllowedOverRoaming(false);
		request.setVisibleInDownloadsUi(true);
		// The name comes from fileNameOf, the same name downloadFile and isDownloaded look for
		// later.
		request.setDestinationInExternalPublicDir(
				Environment.DIRECTORY_DOWNLOADS, fileNameOf(url));
		request.setMimeType("application/vnd.android.package-archive");
		
		// The id returned here identifies this download in later DownloadManager queries.
		return downloadManager.enqueue(request);
	}


	/**
	 * @Function 判断下载文件是否已经被下载
	 * @param url
	 */
	private boolean isDownloaded(String url) {
		// Only checks that a file with the URL's name exists in public Downloads; callers pair it
		// with getDownloadStatus to tell a finished download from one still under way.
		return downloadFile(url).isFile();
	}
	
	/**
	 * @Function 获取下载文件
	 * @param url
	 */
	private File downloadFile(String url) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		return new File(dir, fileNameOf(url));
	}
	
	/**
	 * @Function 获取下载状态
	 * @param url
	 */
	private int getDownloadStatus(String url) {
		// A URL with no saved id gives -1, which matches no download, so the cursor is empty and
		// -1 is returned.
		long downloadId = downloadPrefs.getLong(url, -1);
		
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor cursor = downloadManager.query(query);
		cursor.moveToFirst();
		if (cursor.getCount() <= 0) {
			return -1;
		}
		
		int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
		
		cursor.close();
		
		return status;
	}
	
	private String fileNameOf(String url) {
		return url.substring(url.lastIndexOf(File.separator));
	}
	
	private void startInstall(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Written after the constructor, but field initialisers run before its body, so it is set when
	 * the constructor registers it.
	 */
	private DataSetObserver dataObserver = new ItemListObserver(this);

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// The banner takes one extra row: 20 apps with a banner give 21 rows.
		if ((focusList != null) && (focusList.size() > 0)) {
			return itemList.size() + 1; 
		}
		return itemList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Returns the position itself; getView binds rows from itemList, not from this value.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#getItemViewType(int)
	 */
	@Override
	public int getItemViewType(int position) {
		// Only row 0 can be the banner (type 1); every other row is an app row (type 0).
		if ((focusList != null) && (focusList.size() > 0)) {
			if (position == 0) {
				return 1;
			}
		}
		
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#getViewTypeCount()
	 */
	@Override
	public int getViewTypeCount() {
		// Must agree with getItemViewType: two types with a banner, one without.
		if ((focusList != null) && (focusList.size() > 0)) {
			return 2;
		}
		
		return 1;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view=convertView;
		 
		switch (getItemViewType(position)) {
		case 0:
			AppViewHolder appHolder=null;
			// A recycled view is reused only when its tag is an AppViewHolder; anything else gets
			// a freshly inflated row.
			if(convertView != null && (convertView.getTag() instanceof AppViewHolder)) {
				appHolder=(AppViewHolder)convertView.getTag();
			} else {
				view=LayoutInflater.from(context).inflate(R.layout.staggeredgridview_item_recommend_install, null);
				appHolder=new AppViewHolder(this);
				view.setTag(appHolder);
				appHolder.logo=(ImageView)view.findViewById(R.id.iv_app_logo);
				appHolder.name=(TextView)view.findViewById(R.id.tv_app_name);
				appHolder.sort=(TextView)view.findViewById(R.id.tv_app_sort);
				appHolder.size=(TextView)view.findViewById(R.id.tv_app_size);
				appHolder.downloadButton=(Button)view.findViewById(R.id.btn_download);
				appHolder.introduction=(TextView)view.findViewById(R.id.tv_introduction);
			}
			AppsInfo data = null;
			// With a banner at row 0, row 1 shows itemList item 0.
			if ((focusList != null) && (focusList.size() > 0)) {
				data = (AppsInfo) itemList.get(position - 1);
			} else {
				data = (AppsInfo) itemList.get(position);
			}

			PrivetixApplication.getInstance().imageLoader.displayImage(data.iconUrl, appHolder.logo, data.defaultIcon);
			PrivetixApplication.getInstance().imageLoader.setHeightLimit(itemWidth, PrivetixApplication.thumbWidth);
			PrivetixApplication.getInstance().imageLoader.setWidthLimit(itemWidth, PrivetixApplication.thumbHeight);
			
			//检测是否已经安装并设置界面
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				updateDownloadButton(appHolder.downloadButton,data.packageName,data.downloadUrl);
			} else {
				updateOpenButton(appHolder.downloadButton,data.packageName);
			}
			
			appHolder.name.setText(data.appName);
			appHolder.sort.setText(data.category);
			appHolder.size.setText((data.size)+"M");
			appHolder.introduction.setText(data.introduction);
			//设置按钮监听
			AppButtonClickListener buttonListener = new AppButtonClickListener(this,appHolder.downloadButton,data.packageName,data.downloadUrl);
			appHolder.downloadButton.setOnClickListener(buttonListener);
			
			break;
		case 1:
			FocusViewHolder holder =null;
			if (convertView != null && (convertView.getTag() instanceof FocusViewHolder)) {
				holder = (FocusViewHolder) convertView.getTag();
			} else {
				view=LayoutInflater.from(context).inflate(R.layout.staggeredgridview_top_focus, null);
				holder = new FocusViewHolder(this);
				holder.pager= (ViewPager) view.findViewById(R.id.top_focus_pager);
				holder.indicator = (CirclePageIndicator) view.findViewById(R.id.focus_indicator);
				holder.title = (TextView) view.findViewById(R.id.tv_focus_title);
				view.setTag(holder);
				// The banner's timer stops when the banner leaves the window (the screen closes);
				// the next bind starts it again.
				view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
					public void onViewAttachedToWindow(View v) {
					}

					public void onViewDetachedFromWindow(View v) {
						if (autoScrollTimer != null) {
							autoScrollTimer.cancel();
							autoScrollTimer = null;
						}
					}
				});
			}
			
			//更新焦点图数据
			holder.pager.setAdapter(focusPagerAdapter);
			// The pager is attached and refreshed on every bind, so a recycled banner shows the
			// current focusList.
			focusPagerAdapter.notifyDataSetChanged();
			//头部焦点图指示
			holder.indicator.setViewPager(holder.pager);
			// Keeps every banner page alive off screen, one per focus item.
			holder.pager.setOffscreenPageLimit(focusList.size());
			// The title starts as that of the first focus item.
			holder.title.setText(((FocusInfo) focusList.get(0)).title);
			holder.pager.setOnTouchListener(focusTouchListener);
			// A fresh page listener per bind, since it holds this view's holder.
			holder.pager.setOnPageChangeListener(new FocusPageChangeListener(this, holder));
			
			// The indicator and auto-scroll need two or more pages. A timer already running is
			// kept; a new one fires first after 4 s and then every 4 s on the Timer's own thread.
			if (focusList.size() > 1) {
				holder.indicator.setVisibility(View.VISIBLE);
				//设置自动换页的定时器
				if (autoScrollTimer == null) {
					autoScrollTimer = new Timer();
					autoScrollTimer.schedule(new FocusAutoScrollTask(this, holder), 4000, 4000);
				}
			} else {
				holder.indicator.setVisibility(View.GONE);
			}
			
			
			StaggeredGridView.LayoutParams layoutParams = 
					new StaggeredGridView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
			// 控制头部view(标题)的宽度，使其占满所有列。
			layoutParams.span = ((StaggeredGridView) parent).getColumnCount();
			view.setLayoutParams(layoutParams);
			
		default:
			break;
		}
		return view;		
	}
	
	/**
	 * One touch listener serves every bind of the banner; it reads focusList and currentFocus from
	 * this adapter.
	 */
	private View.OnTouchListener focusTouchListener = new FocusTouchListener(this);

	/**
	 * Name of the preferences file holding URL to download id pairs.
	 */
	private static final String PREFERENCE_KEY = "APK_DOWNLOAD_IDS";

	private DownloadManager downloadManager;
	private SharedPreferences downloadPrefs;
}
