// Stand-in for the view properties that the kotlin-android-extensions plugin generated for
// activity_main; that plugin does not run with current Kotlin.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytaria.camera.coldplay.R

/**
 * Each read calls findViewById again, whereas the plugin's properties cached the view for each
 * activity.
 */
val Activity.ll_two: LinearLayout get() = findViewById(R.id.ll_two)
val Activity.tv_two: TextView get() = findViewById(R.id.tv_two)
val Activity.iv_two: ImageView get() = findViewById(R.id.iv_two)
val Activity.ll_three: LinearLayout get() = findViewById(R.id.ll_three)
val Activity.tv_three: TextView get() = findViewById(R.id.tv_three)
val Activity.iv_three: ImageView get() = findViewById(R.id.iv_three)
val Activity.ll_bot: LinearLayout get() = findViewById(R.id.ll_bot)
