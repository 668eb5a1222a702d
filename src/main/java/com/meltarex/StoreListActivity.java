/*
 * Lists store items of one type in a two-column grid, pages through a server list endpoint and
 * opens the detail screen for a tapped item. getList posts type, member, language, offset and
 * keyword and appends each returned item to list. The first page creates the adapter and attaches
 * the tap and scroll listeners; later pages only refresh the adapter. Scrolling to the end asks
 * for the next page while flag_loading is false. A tap calls getDetail, which fetches the item's
 * text and files and forwards them to StoreDetailActivity; coming back to the screen reloads from
 * the first page.
 */
package com.meltarex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.meltarex.adapter.MediaAdapter;
import com.meltarex.model.Media;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreListActivity extends AppCompatActivity {
    int type;
    GridView mediaGV;
    Context context;
    MediaAdapter adapter;
    ArrayList<Media> list = new ArrayList<>();
    String tag_json_obj = "json_obj_req";
    /**
     * isNotFirst turns true after the first reply, so onResume reloads only on later returns and
     * not right after onCreate. flag_loading blocks a new page request while one is pending or
     * after an empty page.
     */
    boolean isNotFirst = false, flag_loading = false;
    /**
     * offset counts pages received, not items, and is sent as the page index.
     */
    int offset = 0, width;
    String id_language, user_id, keyword;
    SharedPreferences prefs;
    LinearLayout backLL,searchLL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);
        Bundle extras = getIntent().getExtras();
        type = extras.getInt("type");
        keyword = extras.getString("keyword");
        context = this;
        prefs = getSharedPreferences("MELTAREX", MODE_PRIVATE);
        id_language = prefs.getString("id_language", "1");
        user_id = prefs.getString("idMember", "idMember");
        mediaGV = findViewById(R.id.mediaGV);
        backLL = findViewById(R.id.backLL);
        searchLL = findViewById(R.id.searchLL);
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreListActivity.this,SearchMediaActivity.class);
                intent.putExtra("type",type);
                startActivity(intent);
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        // Two columns each take half the screen width.
        mediaGV.setColumnWidth(width / 2);
        getList();
    }

    private void getList() {
        // Set before the request so that scroll events during the wait do not send a second
        // request.
        flag_loading = true;
        JSONObject param = new JSONObject();
        try {
            param.put("type", type);
            param.put("id_member", user_id);
            param.put("language", id_language);
            param.put("offset", offset);
            // Without a keyword extra the value is null, and JSONObject.put with null drops the
            // key from the request.
            param.put("keyword", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final ProgressDialog dialog = new ProgressDialog(StoreListActivity.this);
        dialog.setMessage("Please wait..");
        dialog.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                prefs.getString("server_url", "http://203.0.113.10/meltarex_v2/") + "API/media_list.php", param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        isNotFirst = true;
                        JSONArray mediaArray;
                        String medias;
                        try {
                            // The media field is read as text and parsed into an array of items.
                            medias = response.getString("media");
                            mediaArray = new JSONArray(medias);
                            for (int i = 0; i < mediaArray.length(); i++) {
                                Media mediaData = new Media(
                                        context,
                                        mediaArray.getJSONObject(i).getString("id_media"),
                                        mediaArray.getJSONObject(i).getString("thumbnail"),
                                        mediaArray.getJSONObject(i).getString("language"),
                                        mediaArray.getJSONObject(i).getString("price"),
                                        mediaArray.getJSONObject(i).getString("playstore_id"));
                                list.add(mediaData);
                            }
                            // Offset 0 marks the first page: the adapter and listeners are built
                            // only then.
                            if (offset == 0) {
                                // Item width is half the screen minus 32dp: 1080px at density 3
                                // gives 540 - 96 = 444.
                                adapter = new MediaAdapter(context, list, type, (width / 2) - dp2px(32));
                                mediaGV.setAdapter(adapter);

                                mediaGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The tapped position indexes list, which the adapter
                                        // shares.
                                        getDetail(list.get(position).getId(),list.get(position).getPrice(),list.get(position).getPlaystoreId());
                                    }
                                });
                                mediaGV.setOnScrollListener(new AbsListView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                                    }

                                    @Override
                                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                        // True when the last item is visible; the zero check keeps
                                        // an empty grid from triggering a load.
                                        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                                            if (!flag_loading) {
                                                flag_loading = true;
                                                getList();
                                            }
                                        }
                                    }
                                });
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // An empty page ends the list: no further page is asked for until it reloads.
                            flag_loading = mediaArray.length() == 0;
                            // Advances even after an empty page, but flag_loading is then true, so
                            // no request uses the new value until a reload resets it.
                            offset++;
                        } catch (JSONException e1) {
                            // A bad reply clears the flag without advancing offset, so the next
                            // scroll to the end retries the same page.
                            flag_loading = false;
                            e1.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Clearing the flag lets scrolling retry after a network error.
                flag_loading = false;
                showAlert(error.getMessage());
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing list and offset makes the next reply take the first-page branch, which builds a
        // fresh adapter over the same list.
        if (isNotFirst) {
            list.clear();
            offset = 0;
            getList();
        }
    }

    /**
     * The OK button only closes the alert.
     */
    public void showAlert(String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Fetches name, description, thumbnail and files for one item and starts StoreDetailActivity
     * with them. id, price and playstoreId come from the tapped list item, not from this reply.
     */
    private void getDetail(final String id, final String price,final String playstoreId) {
        JSONObject param = new JSONObject();
        try {
            param.put("id_media", id);
            param.put("id_language", id_language);
            param.put("id_member", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait..");
        dialog.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                prefs.getString("server_url", "http://203.0.113.10/meltarex_v2/") + "API/media_detail.php", param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        String name, desc, files, thumbnail;
                        try {
                            name = response.getString("name");
                            desc = response.getString("desc");
                            thumbnail = response.getString("thumbnail");
                            files = response.getString("files");
                            Intent intent = new Intent(getApplicationContext(), StoreDetailActivity.class);
                            intent.putExtra("title", name);
                            intent.putExtra("id", id);
                            intent.putExtra("desc", desc);
                            intent.putExtra("playstoreId", playstoreId);
                            intent.putExtra("thumbnail", thumbnail);
                            intent.putExtra("files", files);
                            // Sent as text; StoreDetailActivity parses it to choose BUY, PAID or
                            // FREE and whether to go through billing.
                            intent.putExtra("price", price);
                            intent.putExtra("type", type);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showAlert(e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                showAlert(error.getMessage());
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

}
