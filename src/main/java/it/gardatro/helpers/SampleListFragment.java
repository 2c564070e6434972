/*
 * Builds and handles the sidebar menu as a list fragment. onActivityCreated fills a SampleAdapter
 * with SampleItem rows whose set depends on the package name, the target market and whether the
 * companion browser package is installed. The adapter draws each row from row_list, and
 * onListItemClick dispatches on each item's own id rather than its position, opening an activity,
 * another app or a store or web page.
 */
package it.gardatro.helpers;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.gardatro.activity.VideoDownloaderActivity;
import it.gardatro.activity.VideoListActivity;
import it.gardatro.fvd.yqfxpe.R;

/**
 * This class is used to contain code for Sidebar menu
 *
 */
public class SampleListFragment extends ListFragment {

	 	/**
		 * This method is used to define what happen on item click
		 */
	    @Override
	    public void onListItemClick(ListView l, View v, int position, long id) {
	    	
	    	// Items are matched by id, not position, because the rows present vary: the remove-ads
	    	// row (id 99) sits between ids 1 and 3 only in some builds. An id with no branch does
	    	// nothing.
	    	SampleItem item = (SampleItem) getListView().getItemAtPosition(position);
	    	
	    	// main page
	    	if(item.getId()==0){
	    	Intent intent = new Intent(getActivity(), VideoDownloaderActivity.class);  
			startActivity(intent); 
	    	}
	    	
	    	// my downloads
	    	else if(item.getId()==1){
	    		Intent intent = new Intent(getActivity().getApplicationContext(), VideoListActivity.class);  
				startActivity(intent); 
	    	}
	    	
	    	// browser
	    	else if(item.getId()==2){ 
	    		// When the browser package is installed, this intent gets an explicit component so
	    		// that package's activity opens directly; otherwise it is replaced below by a
	    		// store link.
	    		Intent intent = new Intent(Intent.ACTION_VIEW);
	    		
	    		// redirect to app
	    		if(Utils.isPackageInstalled("it.gardatro.fvd.yqfxpeBrowser", getActivity().getApplicationContext())){
	    			intent.setComponent(new ComponentName("it.gardatro.fvd.yqfxpeBrowser", "it.gardatro.activity.BrowserActivity"));
	    			startActivity(intent);
	    		}
		    	else{
					// The market: URI needs an app that handles it; with none,
					// ActivityNotFoundException falls back to the same listing on the web store.
					try{
						 intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=it.gardatro.fvd.yqfxpeBrowser"));
						 startActivity(intent);
					}
					catch(ActivityNotFoundException e){
						 intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=it.gardatro.fvd.yqfxpeBrowser"));
						 startActivity(intent);
					}
		    	}
	    	}
	    	
	    	// settings
	    	else if(item.getId()==3){
	    		Intent intent = new Intent(getActivity().getApplicationContext(), Preferences.class);  
				startActivity(intent); 
	    	}
	    	
	    	// more
	    	else if(item.getId()==4){
	    		// Opens a store search for the publisher, falling back to the web search when no
	    		// market: handler exists.
	    		try{
	    			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio"));
					startActivity(i); 
				}
				catch(ActivityNotFoundException e){
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Example Studio"));
					startActivity(i);
				}
	    	}
	    	
	    	// facebook
	    	else if(item.getId()==5){
	    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/pages/ExampleStudio/100000000000000"));  
				startActivity(intent); 
	    	}
	    	
	    	// twitter
	    	else if(item.getId()==6){
	    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/ExampleStudio"));  
				startActivity(intent); 
	    	}
	    	
	    	// Gplus
	    	else if(item.getId()==7){
	    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/u/0/100000000000000000000/posts"));  
				startActivity(intent); 
	    	}
	    	
	    	// remove ads
	    	else if(item.getId()==99){
	    		// Opens the listing of the package ending in Pro, with the same web fallback as
	    		// the other store links.
	    		try{
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=it.gardatro.fvd.yqfxpePro"));
					startActivity(i);
				}
				catch(ActivityNotFoundException e){
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=it.gardatro.fvd.yqfxpePro"));
					startActivity(i);
				}
	    	}
	    				
	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	    	
	        return inflater.inflate(R.layout.list, null);
	    }

	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        String PACKAGE_NAME = getActivity().getPackageName();
	        
	        // Rows show in the order they are added. The base package on the GooglePlay target
	        // gets nine rows (ids 0, 1, 2, 99, 3, 4, 5, 6, 7); another package on that target gets
	        // eight; any other target gets four (ids 0, 1, 2, 3).
	        SampleAdapter adapter = new SampleAdapter(getActivity());
	        
	        adapter.add(new SampleItem(0, getResources().getString(R.string.mainPage), R.drawable.home, "" ));
	        adapter.add(new SampleItem(1, getResources().getString(R.string.videosButton), R.drawable.collection, "" ));
	        
	        // browser button
	        if(Utils.isPackageInstalled("it.gardatro.fvd.yqfxpeBrowser", getActivity()))
	        	adapter.add(new SampleItem(2, getResources().getString(R.string.browser), R.drawable.website, "x" ));
	        else
	        	adapter.add(new SampleItem(2,"FVD BROWSER", R.drawable.website, "x" ));
	        
	        // remove ads button
	        if(PACKAGE_NAME.equals("it.gardatro.fvd.yqfxpe")){
	        	if(Utils.TARGET_MARKET.equals("GooglePlay"))
	        		adapter.add(new SampleItem(99, getResources().getString(R.string.adsButton), R.drawable.trolley, "" ));
	        }
	        adapter.add(new SampleItem(3, getResources().getString(R.string.CAT1).toUpperCase(), R.drawable.settings,"x" ));
	        
	        if(Utils.TARGET_MARKET.equals("GooglePlay")){
	        	adapter.add(new SampleItem(4, "EXAMPLE STUDIO APPS", R.drawable.shark, "" ));
		        adapter.add(new SampleItem(5, "FACEBOOK", R.drawable.facebook, "" ));
		        adapter.add(new SampleItem(6, "TWITTER", R.drawable.twitter, "" ));
		        adapter.add(new SampleItem(7, "GPLUS", R.drawable.gplus, "" ));
	        }
	        setListAdapter(adapter);
	    }

	    /**
	     * A plain row holder; tag is the shown title, iconRes a drawable id, and any non-empty
	     * separator makes the row's separator view visible.
	     */
	    private class SampleItem {
	        public String tag;
	        public int iconRes;
	        public int id;
	        public String separator;
	        
	        public SampleItem(int id, String tag, int iconRes, String separator) {
	            this.tag = tag;
	            this.iconRes = iconRes;
	            this.id = id;
	            this.separator = separator;
	        }
	        
	        /**
	         * Returns the id given at construction, which onListItemClick uses to pick the action.
	         */
	        public int getId(){
	        	return id;
	        }
	    }
	    
	    public class SampleAdapter extends ArrayAdapter<SampleItem> {

	        /**
	         * Passes 0 as the layout resource because getView inflates row_list itself instead of
	         * using the adapter's default view.
	         */
	        public SampleAdapter(Context context) {
	            super(context, 0);
	        }
	        
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            // Reuses a recycled row when one is given, so the icon, title and separator are
	            // all set again below to overwrite the previous item's values.
	            if (convertView == null) {
	                convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_list, null);
	            }
	            ImageView icon = (ImageView) convertView.findViewById(R.id.row_icon);
	            icon.setImageResource(getItem(position).iconRes);
	            TextView title = (TextView) convertView.findViewById(R.id.row_title);
	            title.setText(getItem(position).tag);
	            
	            // Any non-empty separator string, such as "x", makes the row's separator view
	            // visible; an empty one hides it, also on a recycled row.
	            if(!getItem(position).separator.equals(""))
	            	convertView.findViewById(R.id.separator).setVisibility(View.VISIBLE);
	            else
	            	convertView.findViewById(R.id.separator).setVisibility(View.GONE);

	            return convertView;
	        }

	    }
	
}
