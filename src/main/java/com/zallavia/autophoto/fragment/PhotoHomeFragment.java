/*
 * Builds the home grid from the shared AppConst.Specifications list. Each cell shows a size's name
 * and an icon found by name among the app's drawables. Tapping a cell opens the search with that
 * size's name, and the search bar opens it with an empty query.
 */
package com.zallavia.autophoto.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallavia.autophoto.R;
import com.zallavia.autophoto.activity.SearchActivity;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.model.Specification;

/**
 * Home page: the sizes of raw/specifications.xml, each opening the search for its name.
 */
public class PhotoHomeFragment extends BaseFragment {

    public static PhotoHomeFragment newInstance() {
        return new PhotoHomeFragment();
    }

    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.frag_photo_home, null);
        view.findViewById(R.id.ll_search).setOnClickListener(v -> SearchActivity.runActivity(getActivity(), ""));
        GridView gvSpecifications = view.findViewById(R.id.gv_specifications);
        gvSpecifications.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return AppConst.Specifications.size();
            }

            @Override
            public Specification getItem(int position) {
                return AppConst.Specifications.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Positions serve as ids, since a click looks the cell up by position again.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specification, parent, false);
                }
                // The icon string names a drawable resource; getIdentifier returns 0 when no
                // drawable has that name.
                Specification spec = getItem(position);
                ((TextView) convertView.findViewById(R.id.tv_spec_name)).setText(spec.getName());
                ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(
                        getResources().getIdentifier(spec.getIcon(), "drawable", requireContext().getPackageName()));
                return convertView;
            }
        });
        // Reads the list again at click time rather than using the id argument; both give the same
        // entry here because getItemId returns the position.
        gvSpecifications.setOnItemClickListener((parent, v, position, id) ->
                SearchActivity.runActivity(getActivity(), AppConst.Specifications.get(position).getName()));
        return view;
    }
}
