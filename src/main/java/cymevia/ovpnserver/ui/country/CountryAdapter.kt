/*
 * Lists every country from CountryRegistry as an item_country_card row showing its name and flag,
 * reading the registry afresh for both the item count and each bind. The adapter keeps the
 * RecyclerView it is attached to and hands it to each view holder when that holder is built.
 * Tapping a card's container makes that list smooth-scroll to the tapped item.
 */
package cymevia.ovpnserver.ui.country

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cymevia.ovpnserver.R
import cymevia.ovpnserver.country.CountryRegistry

class CountryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The RecyclerView is captured once at construction, so a holder built while the adapter's
     * field was still null ignores taps for its whole life.
     */
    class CountryViewHolder(itemView: View, private val recyclerView: RecyclerView?) :
            RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * Nullable because findViewById gives null when the layout has no container view, and then
         * no click listener is installed.
         */
        private val container: View? = itemView.findViewById(R.id.container)
        val nameView: TextView = itemView.findViewById(R.id.country_name)
        val flagView: ImageView = itemView.findViewById(R.id.country_image)

        init {
            container?.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // Hands this holder's position over to the attached RecyclerView
            recyclerView?.let {
                recyclerView.smoothScrollToPosition(adapterPosition)
            }
        }
    }

    private var recyclerView: RecyclerView? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCountryViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns a CountryViewHolder.
        bindCountry(holder as CountryViewHolder, position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    fun createCountryViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_country_card, parent, false)
        return CountryViewHolder(view, recyclerView)
    }

    fun bindCountry(holder: CountryViewHolder, position: Int) {
        // position indexes the registry list directly, so the list must have the same order and
        // size as when getItemCount was read.
        val country = CountryRegistry.getCountries()[position]
        holder.nameView.text = country.getName()
        holder.flagView.setImageResource(country.getFlagResId())
    }

    override fun getItemCount(): Int {
        return CountryRegistry.getCountries().size
    }
}
