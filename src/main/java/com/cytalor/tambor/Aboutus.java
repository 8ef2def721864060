package com.cytalor.tambor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Screen of outbound links. Each handler below only fires an ACTION_VIEW intent and leaves the
 * choice of app to the system.
 */
public class Aboutus extends Activity {
	
	TextView tvgoogleplay,tvblog,tvtwitter,tvfacebook;//referencias a los TextView en los que estarán los enlaces

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.aboutus);	//cargo el xml que diseñé con el editor
	    tvgoogleplay = findViewById(R.id.tvgoogleplay);	//leo las TextView
	    tvblog = findViewById(R.id.tvblog);
	    tvtwitter = findViewById(R.id.tvtwitter);
	    tvfacebook = findViewById(R.id.tvfacebook);

	    //substituyo los textos puestos que ya he puesto antes como "\" enlace al blog "\""
	    SpannableString content = new SpannableString(getText(R.string.googleplay));
	    // The span covers the whole text, from 0 to length, so the link is fully underlined
	    // whatever the length of the translated string.
	    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
	    tvgoogleplay.setText(content);
	    SpannableString content2 = new SpannableString(getText(R.string.blog));
	    content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
	    tvblog.setText(content2);
	    SpannableString content3 = new SpannableString(getText(R.string.twitter));
	    content3.setSpan(new UnderlineSpan(), 0, content3.length(), 0);
	    tvtwitter.setText(content3);
	    SpannableString content4 = new SpannableString(getText(R.string.facebook));
	    content4.setSpan(new UnderlineSpan(), 0, content4.length(), 0);
	    tvfacebook.setText(content4);
	}
	
	/**
	 * Takes a View because android:onClick handlers must have that signature. The same holds for
	 * blog, twitter, facebook and cerrar.
	 */
	public void google (View v) {
		//al clicar al Textview de Google lanza ACTION_VIEW con la dirección de la cuenta de developer en el Google Play
			Intent i = new Intent(Intent.ACTION_VIEW);
			// The market scheme opens a store search. The escaped quotes keep the publisher name
			// quoted inside the query.
			i.setData(Uri.parse("market://search?q=pub:\"Example Developer\""));
			startActivity(i);
	}
	
	public void blog (View v) {
		//al clicar al Textview del blog lanza ACTION_VIEW con la dirección de mi blog
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://exampledeveloper.example"));
			startActivity(i);
	}
	
	public void twitter (View v) {
		//al clicar al Textview de twitter lanza ACTION_VIEW con la dirección de mi cuenta de twitter
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("https://twitter.com/ExampleDeveloper"));
			startActivity(i);
	}
	
	public void facebook (View v) {
		//al clicar al Textview de facebook lanza ACTION_VIEW con la dirección de mi cuenta de facebook
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://www.facebook.com/pages/Example-Developer/000000000000000"));
			startActivity(i);
	}
	
	public void cerrar (View v) {
		 // Only this screen closes, so the activity that started it shows again.
		 finish();	//cierra la activity
	}
}
