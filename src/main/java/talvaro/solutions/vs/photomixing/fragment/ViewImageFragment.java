/*
 * Shows one image from a file path in a zoomable SubsamplingScaleImageView. The path travels in
 * the arguments bundle under "path", so it is read back in onCreateView rather than kept from the
 * constructor.
 */
package talvaro.solutions.vs.photomixing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import talvaro.solutions.vs.photomixing.R;

public class ViewImageFragment extends Fragment {

    String imagePath;

    /**
     * The system recreates the fragment through this constructor; the path comes back from the
     * arguments.
     */
    public ViewImageFragment() {
    }

    public ViewImageFragment(String path) {
        Bundle arguments = new Bundle();
        arguments.putString("path", path);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Needs arguments holding "path"; the empty constructor sets none, so the caller must
        // supply them.
        imagePath = getArguments().getString("path");
        View mView = inflater.inflate(R.layout.fragment_view_image, container, false);
        SubsamplingScaleImageView imageView = mView.findViewById(R.id.wtsupViewImage);
        imageView.setImage(ImageSource.uri(imagePath));
        return mView;
    }
}
