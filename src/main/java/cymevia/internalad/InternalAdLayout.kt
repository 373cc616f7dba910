package cymevia.internalad

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cymevia.ad.InternalAdDesc

class InternalAdLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private lateinit var iconView: ImageView
    private lateinit var titleView: TextView
    private lateinit var messageView: TextView
    private lateinit var ctaView: Button

    private var adDesc: InternalAdDesc? = null

    var onAdClickHandler : (String) -> Unit = { }

    override fun onFinishInflate() {
        super.onFinishInflate()
        iconView = findViewById(R.id.inter_ad_icon)
        titleView = findViewById(R.id.inter_ad_title)
        messageView = findViewById(R.id.inter_ad_message)
        ctaView = findViewById(R.id.inter_ad_cta)
    }

    fun bind(adDesc: InternalAdDesc) {
        this.adDesc = adDesc
        iconView.setImageResource(adDesc.icon)
        titleView.text = adDesc.title
        messageView.text = adDesc.description
        ctaView.text = adDesc.cta
        ctaView.setOnClickListener{ onAdClickHandler(adDesc.packageName) }
        setOnClickListener{ onAdClickHandler(adDesc.packageName) }
    }

    fun getPackageName() : String {
        return adDesc?.packageName ?: ""
    }
}
