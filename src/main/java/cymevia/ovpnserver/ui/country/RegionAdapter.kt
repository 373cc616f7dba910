/*
 * Shows countries paired with an Int as rows reading the name followed by that number in
 * parentheses, next to a round flag image. Taps are reported through an optional callback that
 * receives the row's country.
 */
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

    private var regions =  emptyList<Pair<CountryInfo, Int>>()


    fun getRegions() : List<Pair<CountryInfo, Int>> = regions

    fun setRegions(list: List<Pair<CountryInfo, Int>>) {
            // The list is swapped in place with no change notification, so the displayed rows only
            // update once the caller refreshes the adapter.
            regions = list
    }


        /**
         * While this is null, taps on rows do nothing.
         */
        private var itemClickListener: ((CountryInfo) -> Unit)? = null
    fun getItemClickListener(): ((CountryInfo) -> Unit)? = itemClickListener

    fun setItemClickListener(listener: ((CountryInfo) -> Unit)?) {
        itemClickListener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_region_itemview, parent, false)

        return RegionViewHolder (view)
    }

    override fun getItemCount(): Int {
        return regions.size

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RegionViewHolder) {
            holder.flagView.setImageResource(regions[position].first.getFlagResId())
            // A pair whose country is named France with a second value of 12 shows as France (12).
            holder.nameView.text = regions[position].first.getName()  + " (" + regions[position].second + ")"


            // position is fixed at bind time; a tap reads regions at that index as it is then.
            holder.itemView.setOnClickListener {
                // Passes the clicked region's country to the listener
                itemClickListener?.invoke(regions[position].first)

            }

        } 

    }
    /**
     * Both child views are looked up once per holder, so each bind only sets their contents.
     */
    class RegionViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flagView : CircleImageView = itemView.findViewById(R.id.country_image)
        val nameView : TextView = itemView.findViewById(R.id.country_name)
    }


}
