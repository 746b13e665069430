// Stand-in for the multi-image-selector library's me.nereo.multi_image_selector.MultiImageSelectorActivity,
// which no package registry serves: a small picture selector listing the images on external storage.
// Its views are built in code, as this package has no resources.
package me.nereo.multi_image_selector;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class MultiImageSelectorActivity extends Activity {

	/** int: the most pictures that may be chosen (default 9). */
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	/** int: MODE_SINGLE or MODE_MULTI (default MODE_MULTI). */
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	/** boolean: accepted but not used; this selector offers no camera. */
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	/** Result: ArrayList<String> of the chosen absolute paths. */
	public static final String EXTRA_RESULT = "select_result";

	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;

	private int maxCount;
	private int mode;
	private final List<String> paths = new ArrayList<String>();
	private ListView listView;
	private Button doneButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
		mode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);

		List<File> files = new ArrayList<File>();
		findImages(Environment.getExternalStorageDirectory(), files);
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				long x = a.lastModified(), y = b.lastModified();
				return x < y ? 1 : (x > y ? -1 : 0);
			}
		});
		List<String> names = new ArrayList<String>();
		for (File f : files) {
			paths.add(f.getAbsolutePath());
			names.add(f.getName());
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		TextView title = new TextView(this);
		title.setText("选择图片");
		title.setTextSize(18);
		title.setPadding(24, 24, 24, 24);
		bar.addView(title, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		if (mode == MODE_MULTI) {
			doneButton = new Button(this);
			doneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishWith(checkedPaths());
				}
			});
			bar.addView(doneButton);
		}
		root.addView(bar);

		listView = new ListView(this);
		TextView empty = new TextView(this);
		empty.setText("没有图片");
		empty.setPadding(24, 24, 24, 24);
		root.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(empty);
		listView.setEmptyView(empty);

		if (mode == MODE_MULTI) {
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			listView.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_multiple_choice, names));
		} else {
			listView.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, names));
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mode != MODE_MULTI) {
					ArrayList<String> one = new ArrayList<String>();
					one.add(paths.get(position));
					finishWith(one);
					return;
				}
				if (listView.isItemChecked(position) && checkedPaths().size() > maxCount) {
					listView.setItemChecked(position, false);
					Toast.makeText(MultiImageSelectorActivity.this,
							"最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
				}
				updateDone();
			}
		});
		updateDone();
		setContentView(root);
	}

	private void updateDone() {
		if (doneButton == null) {
			return;
		}
		int n = checkedPaths().size();
		doneButton.setText("完成(" + n + "/" + maxCount + ")");
		doneButton.setEnabled(n > 0);
	}

	private ArrayList<String> checkedPaths() {
		ArrayList<String> chosen = new ArrayList<String>();
		for (int i = 0; i < paths.size(); i++) {
			if (listView.isItemChecked(i)) {
				chosen.add(paths.get(i));
			}
		}
		return chosen;
	}

	private void finishWith(ArrayList<String> chosen) {
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_RESULT, chosen);
		setResult(RESULT_OK, data);
		finish();
	}

	/** Collects jpg, jpeg and png files under dir, skipping hidden files and folders. */
	private static void findImages(File dir, List<File> out) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File f : children) {
			String name = f.getName();
			if (name.startsWith(".")) {
				continue;
			}
			if (f.isDirectory()) {
				findImages(f, out);
			} else {
				String lower = name.toLowerCase();
				if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
					out.add(f);
				}
			}
		}
	}
}
