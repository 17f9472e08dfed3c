/*
 * Fetches a list of services from the network and shows either the campgrounds or the dump-station
 * services, depending on how the fragment was created. The response is cached in the companion and
 * shared by every instance, so only the first view creation sends a request. Later views render
 * straight from the cache. Once data is present, processData filters and sorts it and hands it to
 * ServicesAdapter. The adapter adds a section header whenever the service type changes and opens a
 * service's link after a confirmation dialog.
 */
package com.quatano.cruiseamerica

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.quatano.cruiseamerica.models.Services
import com.quatano.cruiseamerica.models.ServicesInternal

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Argument key; only dumpInstance sets it, so campgroundInstance leaves isDumpStation false.
 */
private const val IS_DUMPSTATION = "IS_DUMPSTATION"

class RecommendationFragment : Fragment() {

	private lateinit var recyclerView: RecyclerView
	private lateinit var appsNotAvailableTextView: TextView
	private lateinit var progressBar: ProgressBar
	private var isDumpStation: Boolean = false

	companion object {
		@JvmStatic
		fun campgroundInstance() = RecommendationFragment()
		@JvmStatic
		fun dumpInstance() = RecommendationFragment().apply {
			arguments = Bundle().apply {
				putBoolean(IS_DUMPSTATION, true)
			}
		}
		/**
		 * Held in the companion, so it outlives any one fragment and is shared by both list modes;
		 * it is only assigned after a successful response.
		 */
		private var data: Services? = null
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.let {
			isDumpStation = it.getBoolean(IS_DUMPSTATION)
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.fragment_recomendation, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		appsNotAvailableTextView = view.findViewById(R.id.appsNotAvailableTextView)
		progressBar = view.findViewById(R.id.progressBar)
		recyclerView = view.findViewById(R.id.recyclerView)
		recyclerView.setHasFixedSize(true)
		appsNotAvailableTextView.visibility = View.GONE
		progressBar.visibility = View.GONE
		// Reuse the cached response when present; otherwise fetch it first and render in the
		// callback.
		if (data != null) {
			processData()
		} else {
			requestServicesData {
				processData()
			}
		}
	}

	private fun processData() {
		// A null body and an empty results list both show the not-available text and leave the
		// adapter unset.
		if (data?.results.isNullOrEmpty()) {
			appsNotAvailableTextView.visibility = View.VISIBLE
			return
		}
		appsNotAvailableTextView.visibility = View.GONE
		// The dump-station list shows every non-campground service, the other list only campgrounds
		val results = data?.results?.filter {
			if (isDumpStation) {
				it.appServices != "campground" && it.androidURL != null
			} else {
				it.appServices == "campground" && it.androidURL != null
			}
		}
			?.sortedBy { it.appServices }
		recyclerView.adapter = ServicesAdapter(results)
	}

	private fun requestServicesData(callback: () -> Unit) {
		progressBar.visibility = View.VISIBLE
		ServiceRequestManager.getApi()?.getServices()?.enqueue(object : Callback<Services> {
			override fun onResponse(call: Call<Services>, response: Response<Services>) {
				progressBar.visibility = View.GONE
				// On Android, Retrofit delivers this callback on the main thread, so views can be
				// changed here. A non-2xx response shows the not-available text and does not
				// invoke the callback.
				if (response.isSuccessful) {
					data = response.body()
					callback.invoke()
				} else {
					appsNotAvailableTextView.visibility = View.VISIBLE
				}
			}
			override fun onFailure(call: Call<Services>, t: Throwable) {
				progressBar.visibility = View.GONE
				appsNotAvailableTextView.visibility = View.VISIBLE
			}
		})
	}

	private class ServicesAdapter(private val data: List<ServicesInternal>?) : RecyclerView.Adapter<ViewHolder>() {
		/**
		 * Service type of the most recently bound row; a header is shown only when the next row's
		 * type differs. For example, types campground, campground, water give headers on the first
		 * and third rows.
		 */
		private var section: String = ""
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
			val v = LayoutInflater.from(parent.context).inflate(R.layout.cell_services, parent, false)
			return ViewHolder(v)
		}
		override fun onBindViewHolder(holder: ViewHolder, position: Int) {
			holder.sectionTextView.visibility = View.GONE
			data?.let {
				val context = holder.itemView.context
				val servicesInternal = data[position]
				holder.titleTextView.text = servicesInternal.appName
				holder.descriptionTextView.text = servicesInternal.appDescription
				holder.itemView.setOnClickListener {
					val alert = AlertDialog.Builder(context)
					alert.setTitle(R.string.open_app)
					alert.setMessage(context.getString(R.string.open_app_formatted, servicesInternal.appName))
					alert.setNegativeButton(R.string.cancel) { dialog, which -> dialog.dismiss() }
					alert.setPositiveButton(R.string.ok) { dialog, which ->
						dialog.dismiss()
						try {
							val intent = Intent(Intent.ACTION_VIEW)
							intent.data = Uri.parse(servicesInternal.androidURL)
							context.startActivity(intent)
						} catch (e: Exception) {
							e.printStackTrace()
						}
					}
					alert.create().show()
				}
				if (section != servicesInternal.appServices) {
					section = servicesInternal.appServices ?: ""
					holder.sectionTextView.visibility = View.VISIBLE
					// Capitalises only the first letter, so "campground" becomes "Campground".
					holder.sectionTextView.text = servicesInternal.appServices?.replaceFirstChar {
						if (it.isLowerCase()) it.titlecase(
							Locale.getDefault()
						) else it.toString()
					}
				}
			}
		}
		override fun getItemCount(): Int {
			// A null list yields zero rows.
			return data?.size ?: 0
		}
	}

	private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val titleTextView = itemView.findViewById<TextView>(R.id.titleTextView)
		val descriptionTextView = itemView.findViewById<TextView>(R.id.descriptionTextView)
		val sectionTextView = itemView.findViewById<TextView>(R.id.sectionTextView)
	}
}
