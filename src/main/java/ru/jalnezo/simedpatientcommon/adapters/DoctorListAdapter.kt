/*
 * Shows doctors in a RecyclerView list and highlights the current filter text inside each name.
 * When the filter also matches some of a doctor's services, up to five of them are listed under
 * the name. DiffUtil comparison goes through DoctorItemDiffCallback. Taps on a row go to
 * onDoctorItemClick, which the owner sets.
 */
package ru.jalnezo.simedpatientcommon.adapters

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import ru.jalnezo.simedpatientcommon.R
import ru.jalnezo.simedpatientcommon.adapters.itemDiffCallback.DoctorItemDiffCallback
import ru.jalnezo.simedpatientcommon.core.entities.DoctorModel

class DoctorListAdapter() :
    ListAdapter<DoctorModel, DoctorListAdapter.ViewHolder>(DoctorItemDiffCallback()) {


    /**
     * Set by the owner; if it is null, a tap on a row does nothing.
     */
    var onDoctorItemClick: ((DoctorModel) -> Unit)? = null
    /**
     * Only its current value is read while a row binds, and the adapter does not collect it, so
     * rows show a new filter only after they bind again.
     */
    var filterFlow: MutableStateFlow<String?>? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_doctor,
                    parent,
                    false
                )
        )


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val doctor = getItem(position)


        val context = holder.itemView.context
        var text = ""

        // This colour int is put into the font tag that wraps each highlighted match.
        val color1 = context.resources.getColor(R.color.colorPrimary)


        // The plain name, HTML-escaped, is used when no filter is set.
        text = TextUtils.htmlEncode(doctor.name)
        val filer = filterFlow?.value
        if (!filer.isNullOrBlank()) {
            text = highlightMatches(
                doctor.name, filer, "<font color=\"$color1\"><b>" + TextUtils.htmlEncode(filer.uppercase(Locale.getDefault())) + "</b></font>"
            )
        }

        // Show up to five matching services with the filter text highlighted
        if (!filer.isNullOrBlank() && doctor.service?.any { it.name.lowercase().contains(filer.lowercase()) } == true){
            // Entries after the fifth become "" here and are dropped when the lines are joined
            // below.
            var servicesString: List<String>? = doctor.service
                ?.filter { it.name.contains(filer, ignoreCase = true) }
                ?.mapIndexed { index, it ->
                    if (index < 5) {
                        highlightMatches(
                            it.name, filer, "<font color=\"$color1\"><b>" + TextUtils.htmlEncode(filer.uppercase()) + "</b></font>"
                        )
                    } else ""
                }

            // The matching services are joined with <br> so each one shows on its own line.
            holder.tvMatchService.text = Html.fromHtml(servicesString?.filter { it != "" }?.let {
                it.joinToString(
                    separator = "<br>",
                    prefix = "",
                    postfix = ""
                )
            } ?: "")

            // The enclosing condition already found a match, so the list is normally non-empty
            // here; this still hides the view if it is empty.
            if (servicesString.isNullOrEmpty() )  holder.tvMatchService.visibility = View.GONE
            else holder.tvMatchService.visibility = View.VISIBLE

        }else{
            holder.tvMatchService.visibility = View.GONE
        }


        holder.nameView.text = Html.fromHtml(text)

        holder.layoutClick.setOnClickListener {

            onDoctorItemClick?.invoke(doctor)
        }
    }


    /**
     * Returns the lowercased source with each match of the filter replaced by mark. The text
     * between matches is HTML-escaped. For example "Ivanov" with filter "va" gives "i" + mark +
     * "nov". Matching is case-insensitive because both strings are lowercased first.
     */
    private fun highlightMatches(source: String, filter: String, mark: String): String {
        val lower = source.lowercase()
        val needle = filter.lowercase()
        val sb = StringBuilder()
        var start = 0
        var idx = lower.indexOf(needle)
        // The isNotEmpty check stops an endless loop, because indexOf("") would match at every
        // position.
        while (needle.isNotEmpty() && idx >= 0) {
            sb.append(TextUtils.htmlEncode(lower.substring(start, idx))).append(mark)
            // The search goes on after the end of this match, so overlapping matches are not
            // marked.
            start = idx + needle.length
            idx = lower.indexOf(needle, start)
        }
        sb.append(TextUtils.htmlEncode(lower.substring(start)))
        return sb.toString()
    }


    inner class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.comm_doctoritem_tv_text)
        val layoutClick: LinearLayout = view.findViewById(R.id.layout_click)
        val tvMatchService: TextView = view.findViewById(R.id.tv_match_service)

    }
}
