/*
 * Builds the main list from two parallel string-array resources: the titles are shown and the
 * links are kept aside. A tap starts WebActivity with that row's link under "Item" and its title
 * under "Title".
 */
package prank.app.onlinedrivinglicenceservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import prank.app.onlinedrivinglicenceservice.R;

/**
 * Main screen: the online driving-licence service pages. A tap opens the page in WebActivity.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Titles and links are matched by index, so both arrays must have the same order and
        // length. A links array shorter than the titles array throws
        // ArrayIndexOutOfBoundsException when a row past its end is tapped.
        final String[] titles = getResources().getStringArray(R.array.service_titles);
        final String[] links = getResources().getStringArray(R.array.service_links);
        ListView serviceList = (ListView) findViewById(R.id.lvServices);
        serviceList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, WebActivity.class);
                // The same "Item" key carries the privacy-policy link in the menu's WebActivity
                // intents, so WebActivity gets its page the same way from every caller.
                intent.putExtra("Item", links[position]);
                intent.putExtra("Title", titles[position]);
                startActivity(intent);
            }
        });
    }
}
