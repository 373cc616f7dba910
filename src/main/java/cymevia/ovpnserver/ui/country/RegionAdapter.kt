package cymevia.ovpnserver.ui.country

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import de.hdodenhof.circleimageview.CircleImageView

import cymevia.ovpnserver.R
import cymevia.ovpnserver.country.CountryInfo

class RegionAdapter :  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so there are zero rows until setRegions.
     */
    private var regions =  emptyList<Pair<CountryInfo, Int>>()


    @JvmName("getRegions1")
    fun getRegions() : List<Pair<CountryInfo, Int>> = regions

    @JvmName("setRegions1")
    fun setRegions(list: List<Pair<CountryInfo, Int>>) {
            regions = list
    }


        private var itemClickListener: ((CountryInfo) -> Unit)? = null
    /**
     * A null listener makes row clicks a no-op.
     */
    @JvmName("getItemClickListener1")
    fun getItemClickListener(): ((CountryInfo) -> Unit)? = itemClickListener

    @JvmName("setItemClickListener1")
    fun setItemClickListener(listener: ((CountryInfo) -> Unit)?) {
        itemClickListener = listener
    }


    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(p0.context).inflate(R.layout.layout_region_itemview, p0, false)

        return RegionViewHolder (view)
    }

    override fun getItemCount(): Int {
        return regions.size

    }

    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int) {
        // Any other holder type is left unbound.
        if (p0 is RegionViewHolder) {
            p0.flagView.setImageResource(regions[p1].first.getFlagResId())
            // The label is the name plus the pair's Int, e.g. name "X" and 3 give "X (3)".
            p0.nameView.text = regions[p1].first.getName()  + " (" + regions[p1].second + ")"


            // p1 is fixed at bind time; a tap reads regions at that index as it is then.
            p0.itemView.setOnClickListener {
                // Passes the clicked region's country to the listener
                itemClickListener?.invoke(regions[p1].first)

            }

        } 

    }
    class RegionViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flagView : CircleImageView = itemView.findViewById(R.id.country_image)
        val nameView : TextView = itemView.findViewById(R.id.country_name)
    }


}
