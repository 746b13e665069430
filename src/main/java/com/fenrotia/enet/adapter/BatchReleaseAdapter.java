/*
 * Feeds a ListView with one row per BookBean from a list the caller supplies, showing the book's
 * first image, title, author, price, contact and publisher. The constructor stores the context and
 * list and builds the inflater. setData swaps the list, and getCount and getView read it by
 * position. Each row's edit area starts BookRelaseEditActivity and passes only the row index as
 * the "position" extra, not the bean itself.
 */
package com.fenrotia.enet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotia.enet.R;
import com.fenrotia.enet.activity.BookRelaseEditActivity;
import com.fenrotia.enet.bean.BookBean;
import com.fenrotia.enet.utils.ImageLoader;
import com.fenrotia.enet.utils.MyProperUtil;

import java.util.List;

/**
 * 批量发布ListView
 */
public class BatchReleaseAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<BookBean> dataList;
	private ImageLoader  imageLoader;
	
	public BatchReleaseAdapter(Context context,List<BookBean> data) {
		this.mContext = context;
		this.dataList = data;
		if (mContext != null) {
			// The inflater stays null when the context is null, and getView inflates through it,
			// so a non-null context is a precondition.
			this.mInflater = LayoutInflater.from(mContext);
		}
		//图片异步加载器
		imageLoader = ImageLoader.getIncetence(context);
	}
	
	// 设置需要显示的数据
	public void setData(List<BookBean> data) {
		// Only the reference is replaced and the list is not copied; nothing here redraws the
		// list, so the caller must trigger the refresh.
		this.dataList = data;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows instead of throwing.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its child views are looked up once, then cached in the tag; a
		// recycled row gets the same holder back from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_batch_release_book_list_body, null);

			viewHolder.logoImageView = (ImageView) convertView
					.findViewById(R.id.item_batch_release_book_list_img_body_pic);
			viewHolder.editLayout= (LinearLayout) convertView
					.findViewById(R.id.item_batch_release_book_list_linear_to_edit);
			viewHolder.goodsNameTextView = (TextView) convertView
					.findViewById(R.id.item_batch_release_book_list_txt_book_name);
			viewHolder.goodsAuthorTextView = (TextView) convertView
					.findViewById(R.id.item_batch_release_book_list_txt_book_author);
			viewHolder.goodsPriceTextView = (TextView) convertView
					.findViewById(R.id.item_batch_release_book_list_txt_book_price);
			viewHolder.contactsTextView= (TextView)convertView
					.findViewById(R.id.item_batch_release_book_list_txt_book_contacts);
			viewHolder.goodsPublisherTextView=(TextView)convertView
					.findViewById(R.id.item_batch_release_book_list_txt_book_publisher);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//加载第一张图片
		if (dataList.get(position).getImageUrl().get(0).startsWith("http")) {
			// Only the first entry of getImageUrl() is shown, so the list must hold at least one
			// entry. A value starting with "http" is loaded as it stands.
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(dataList.get(position).getImageUrl().get(0),viewHolder.logoImageView);
		} else {
			// Any other value is treated as a file name, e.g. "a.jpg" becomes the Host property
			// from appConfigDebugHost.properties + "/appimg/a.jpg".
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(MyProperUtil.getProperties(mContext, "appConfigDebugHost.properties").getProperty("Host")+"/appimg/"+dataList.get(position).getImageUrl().get(0), viewHolder.logoImageView);
		}
		viewHolder.goodsAuthorTextView.setText(dataList.get(position).getAuthor());
		viewHolder.goodsPriceTextView.setText(dataList.get(position).getPrice());
		viewHolder.contactsTextView.setText(dataList.get(position).getContactName());
		viewHolder.goodsPublisherTextView.setText(dataList.get(position).getPublisher());
		viewHolder.goodsNameTextView.setText(dataList.get(position).getTitle());
		// A new listener is set on every bind, so a recycled row opens the editor for the position
		// it now shows, not the one it was first built for.
		viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//跳转到编辑界面
				Intent intent = new Intent(mContext,BookRelaseEditActivity.class);
				intent.putExtra("position", position);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView logoImageView;
		private LinearLayout editLayout;
		private TextView goodsNameTextView;
		private TextView goodsAuthorTextView;
		private TextView goodsPriceTextView;
		private TextView contactsTextView;
		private TextView goodsPublisherTextView;
	}
}
