/*
 * Shows a paged grid of launchable applications, eight tiles per page, with a row of page
 * indicators below it. getApps builds the app list once and caches it in the list field. It reads
 * the list from an XML file on the system partition, or uses a built-in fallback list when that
 * file is absent. onCreate counts the pages, adds one indicator view per page to ll_bottom and
 * shows page 0. D-pad left and right presses then call AppAdapter.setApps, which refills the grid
 * with the chosen page and restyles the indicators, and a click launches the package stored in the
 * tile's tag.
 */
package com.dalnorix.hunan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.domain.AppIcon;
import com.dalnorix.hunan.widget.IconView;
import com.dalnorix.hunan.widget.TitleView;
import com.dalnorix.ui.UITools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AppsActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private GridView appGrid;
	private AppAdapter appAdapter ;
	private LinearLayout mRoot;
	/**
	 * Null until the first getApps call, then holds every app across all pages.
	 */
	private List<AppIcon> list;
	private LinearLayout ll_bottom ;
	/**
	 * Total number of pages, set in onCreate and used by onKeyDown as the upper bound when paging
	 * right.
	 */
	private int page;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apps);
		mRoot = (LinearLayout) findViewById(R.id.key_apps_root);
		mRoot.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapCache
                .getInstance(this).getBitmapFromCache("movelist_bg.jpg")));
			
		appGrid = (GridView)findViewById(R.id.apps_mGridView);
		appGrid.setVerticalSpacing( (App.Operation(40)));
		appGrid.setHorizontalSpacing( (App.Operation(60)));
		UITools.setViewSize(appGrid, 1040,530);
		appAdapter = new AppAdapter();
		appGrid.setAdapter(appAdapter);
		appGrid.setOnItemClickListener(this);
		UITools.setViewMargin(appGrid, 0, App.Operation(50), 0, 0);
		
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		
		// This local variable hides the field of the same name; getApps still fills and caches the
		// field.
		ArrayList<AppIcon> list = (ArrayList<AppIcon>) getApps();
		// eight apps per page
		page  = list.size()/8;
		if(list.size()%8 != 0 ){
			page +=1;
		}
		
		// Views are added in page order, so child index i in ll_bottom matches page i in setApps;
		// an empty app list gives zero pages and no indicators.
		for(int i = 0 ; i < page ; i++){
			TextView tv = new TextView(this);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundResource(R.drawable.app_page_point);
			LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(20, 20);
			par.rightMargin = App.Operation(10);
			tv.setLayoutParams(par);
			ll_bottom.addView(tv , par);
		}
		
		// getApps returns the cached list here, so the XML file is not parsed a second time.
		appAdapter.setApps(getApps(),0);
		
		title.setType(TitleView.TYPE_CATEGROY);
		title.setTitleNameCN("芒果应用");
		title.setTitleNameEN("Applications");
	}
	
	/**
	 * Each app element supplies name, pkg and drawable attributes, and the drawable path is
	 * resolved inside the same directory as the XML file. Without the file, a fixed list of eleven
	 * entries is used, where two package names depend on DeviceInfo.isJiuShi.
	 */
	private List<AppIcon> loadApps(){
		List<AppIcon> list = new ArrayList<AppIcon>();
        String path = "/system/etc/jiushi/";
        
        File file = new File(path + "app_info.xml");
        if (file.exists()) {
        	Logger.i("apps", "file.exists()");
        	DocumentBuilderFactory dbf = null;
        	DocumentBuilder db = null;
        	Document document = null;
        	try {
        		dbf = DocumentBuilderFactory.newInstance();
                db = dbf.newDocumentBuilder();
                document = db.parse(file);
                NodeList aNode = document.getDocumentElement().getElementsByTagName("app");

                for (int i = 0; i < aNode.getLength(); i++) {
                    Element e = (Element) aNode.item(i);
                    AppIcon icon = new AppIcon();
                    icon.setName(e.getAttribute("name"));
                    Logger.i("apps", "name:"+e.getAttribute("name"));
                    icon.setPackageName(e.getAttribute("pkg"));
                    if (e.getAttribute("drawable").startsWith(".")) {
                    	
                    }

                    icon.setIcon(getLocalDrawable(path + e.getAttribute("drawable")));

                    list.add(icon);
                  
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            list.add(new AppIcon(getResources().getDrawable(R.drawable.app01), "游戏乐园", "app.android.applicationxc"));
            list.add(new AppIcon(getResources().getDrawable(R.drawable.app02), "卡拉OK", "com.lutongnet.kalaok2"));
            if(DeviceInfo.isJiuShi()) {
            	list.add(new AppIcon(getResources().getDrawable(R.drawable.app03), "彩票天地", "com.itvcp.tvcp"));
            } else {
            	list.add(new AppIcon(getResources().getDrawable(R.drawable.app03), "彩票天地", "com.huifutianxia"));
            }
            
            list.add(new AppIcon(getResources().getDrawable(R.drawable.app04), "投资理财", "com.android.dazhihui"));
            list.add(new AppIcon(getResources().getDrawable(R.drawable.app11), "当代商报", "com.slide.menu"));
            
            // The fallback entries for this tile and the next have empty package names.
            list.add(new AppIcon(getResources().getDrawable(R.drawable.app06), "在线教育",""));
            
            list.add(new AppIcon(getResources().getDrawable(R.drawable.app07), "电视购物",""));
           
            if(DeviceInfo.isJiuShi()) {
            	list.add(new AppIcon(getResources().getDrawable(R.drawable.app10), "媒体播放器", "com.softwinner.TvdFileManager"));
            } else {
            	list.add(new AppIcon(getResources().getDrawable(R.drawable.app10), "媒体播放器", "com.dalnorix.jiushi.fileexplorer"));
            }
            list.add(new AppIcon(getResources().getDrawable(R.drawable.app05), "新闻资讯", "com.jrm.android.wgt2apk.BBWebDemo"));

            list.add(new AppIcon(getResources().getDrawable(R.drawable.app12), "白金岛游戏","com.yicaijing.login"));
            
           
        }
        
        return list;
	}
	
	/**
	 * Lazy cache: loadApps runs only while the field is null.
	 */
	private List<AppIcon> getApps(){
		if(null == list)
			list = loadApps();
		return list;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Moves right only while the current index is below page - 1; with 2 pages, page 0 goes to
		// 1 and further presses do nothing.
		if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN){
			if(appAdapter.getPageCount() < page -1)
			appAdapter.setApps(getApps(), (appAdapter.getPageCount()+1));
			
		}
		
		if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN){
			if(appAdapter.getPageCount()  > 0)
				appAdapter.setApps(getApps(), (appAdapter.getPageCount()-1));
			
		}
		// The key is still passed to the base class whether or not the page changed.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Holds only the current page's slice of apps; pageCount is the index of the page shown, not a
	 * count.
	 */
	class AppAdapter extends BaseAdapter{

		List<AppIcon> apps = new ArrayList<AppIcon>();
		
		private int pageCount ;
		
		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public int getPageCount(){
			return pageCount;
		}
		
		public void setApps(List<AppIcon> list ,int page){
			
			pageCount = page;
			
			apps.clear();
			// Copies indices page*8 through page*8+7 and stops at the list end: with 11 apps, page
			// 1 yields indices 8, 9 and 10, so three tiles.
			for(int i = page *8 ; i < page*8+8 ;i++){
				if(i >= list.size()){
					break;
				}
				apps.add(list.get(i));
			}
			
			// highlight the indicator of the current page
			for(int i = 0; i < ll_bottom.getChildCount() ;i++){
				TextView tv = (TextView)ll_bottom.getChildAt(i);
				// Every indicator is first reset to the small 20x20 style, which clears the
				// previous page's highlight.
				tv.setText("");
				tv.setBackgroundResource(R.drawable.app_page_point);
				UITools.setViewSize(tv, 20, 20);
				// Only the current page's indicator shows its 1-based number, in black, on the
				// larger 28x28 background.
				if(page == i ){
					tv.setText(""+(i+1));
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationFolat(20));
					tv.setTextColor(Color.BLACK);
					tv.setBackgroundResource(R.drawable.app_page_point_big);
					UITools.setViewSize(tv, 28, 28);
				}
				
			}
			
			// Tells the GridView to re-query getCount and getView for the new slice.
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IconView icon = null ;
			// A recycled view is reused and fully overwritten below, since it may hold another
			// app's icon, name and tag.
			if(null != convertView )
				icon = (IconView)convertView;
			else
				icon = new IconView(AppsActivity.this);
			
			icon.setIcon(apps.get(position).getIcon());
			icon.setName(apps.get(position).getName());
			// onItemClick reads this tag as the package to launch.
			icon.setTag(apps.get(position).getPackageName());
			icon.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
			});
			return icon;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PackageManager packageManager=getPackageManager();    
		// getLaunchIntentForPackage returns null when the package has no launch activity, and the
		// else branch then shows a toast.
		Intent intent=packageManager.getLaunchIntentForPackage((String) view.getTag());    
		Logger.i("Apps", "onItemClick");
		if(intent !=null) {  
		    // Keeps the launched app's task out of the recent-apps list.
		    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		    startActivity(intent); 
		} else {
			Toast.makeText(this, "应用暂未集成,敬请期待!", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private Drawable getLocalDrawable(String file) {

        // Decodes the image file at full size, with no downsampling.
        Bitmap map = BitmapFactory.decodeFile(file);

        BitmapDrawable bd = new BitmapDrawable(map);

        return bd;

    }
}
