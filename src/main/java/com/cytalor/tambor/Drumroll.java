package com.cytalor.tambor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

/**
 * Plays a looping drum track while the phone is shaken and stops it when the phone is still. The
 * cymbal plays on tap.
 */
public class Drumroll extends Activity implements SensorEventListener {

	private MediaPlayer mp,mpPlatillo;
	private float sensitivity,curY,prevY;
	private long last_update, last_movement, last_check;
	private boolean primeravez,movido,activado;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	last_update = 0;
    	last_movement = 0;
    	last_check = 0;
    	prevY = 0;
    	curY = 0;
    	movido = false;
    	activado = false;
    	
        setContentView(R.layout.activity_main);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //queremos la orientación vertical
        
        //leo el SharedPreferences para ver qué valores se guardaron la última vez
		SharedPreferences sp = getSharedPreferences("datos", Context.MODE_PRIVATE);
		// A smaller value lets a gentler shake count. The default equals the high setting of
		// item4.
		sensitivity = sp.getFloat("sens", (float) 0.00000001);	//si no hay nada guardado se pone por defecto la mayor sensibilidad
		primeravez = sp.getBoolean("primera", true);	//leo si es la primera vez mediante un booleano puesto a true tras instalar

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	//obligo a la App a no poner la pantalla Off
        
		if (primeravez) {	//si es la primera vez lanza las instrucciones
	        lanzarIns();
		}

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Obligo a hacer el menú con el layout que he diseñado.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }
    
    public void lanzarAcD() {
        Intent i = new Intent (this, Aboutus.class);	//creo un Intent con la Activity Aboutus.java que cargará el layout aboutus.xml que diseñé
    	startActivity(i);	//inicio una activity con el Intent creado
	}
    
    public void lanzarIns() {
    	Intent i = new Intent (this, Instructions.class);	//creo un Intent con la Activity Instructions.java que cargará el layout instructions.xml que diseñé
    	startActivity(i);	//inicio una activity con el Intent creado
	}
    
    public void cambMel(int i) {	//cambia la melodía de fondo en función del "int i" que recibe
    	switch (i) {
    		// The old player is released before it is replaced. The new one is not started here;
    		// the next one-second check starts it if the phone moved.
    		case 1: mp.stop();
    				mp.release();
    				mp = MediaPlayer.create(this, R.raw.bateria);
					mp.setLooping(true);
					mp.setVolume(2.0f, 2.0f);
    		    	break;
    		case 2: mp.stop();
					mp.release();
					mp = MediaPlayer.create(this, R.raw.bateria2);
					mp.setLooping(true);
					mp.setVolume(2.0f, 2.0f);
			    	break;
    		case 3: mp.stop();
					mp.release();
					mp = MediaPlayer.create(this, R.raw.bateria3);
					mp.setLooping(true);
					mp.setVolume(2.0f, 2.0f);
			    	break;
    	}
	}


    public void platillo (View v) {
    	mpPlatillo.start();	//reproduce el sonido de platillo
    }
    

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	//al hacer un click en un item ejecuta según qué item se haya elegido
        switch (item.getItemId()) {
            case R.id.item2:	
            	sensitivity = (float) 0.0000005;	//dificultad baja
                break;
            case R.id.item3:
            	sensitivity = (float) 0.00000005;	//dificultad media
            	break;
            case R.id.item4:
            	sensitivity = (float) 0.00000001;	//dificultad alta
            	break;
            case R.id.item5:
            	lanzarAcD();	//lanza la actividad de los enlaces a mis links
            	break;
            case R.id.item6:
            	lanzarIns();	//lanza las instrucciones
            	break;
            case R.id.item8:
            	cambMel(1);	//cambia a la melodía 1
            	break;
            case R.id.item9:
            	cambMel(2);	//cambia a la melodía 2
            	break;
            case R.id.item10:
            	cambMel(3);	//cambia a la melodía 3
            	break;
            }
        return true;
    }
    
    
    @Override
    protected void onResume() {
      super.onResume();	//conecta con el acelerómetro
      SensorManager sm = (SensorManager)getSystemService(SENSOR_SERVICE);
      List<Sensor> sensors = sm.getSensorList(Sensor.TYPE_ACCELEROMETER);
      // Without an accelerometer no listener is registered, and the drum track never starts.
      if (sensors.size() > 0) {
    	  sm.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_GAME);
      }
      
      // The players exist only between onResume and onPause, so everything that uses mp
      // or mpPlatillo relies on the activity being resumed.
      mp = MediaPlayer.create(this, R.raw.bateria);
      mp.setLooping(true);
      mp.setVolume(2.0f, 2.0f);
      
      mpPlatillo = MediaPlayer.create(this, R.raw.platillo);
      mpPlatillo.setLooping(false);
      mpPlatillo.setVolume(2.0f, 2.0f);
      
      activado = true;
    }
    
    
    @Override
    protected void onPause() {
      SensorManager sm = (SensorManager)getSystemService(SENSOR_SERVICE);	//desconecta del acelerómetro
      sm.unregisterListener(this);
      
      activado = false;
      
      mp.stop();
      mp.release();
      
      mpPlatillo.stop();
      mpPlatillo.release();
    //guardo cual fue la sensibilidad elegida para poder recuperarla al volver a abrir la APP
  	SharedPreferences sp = getSharedPreferences("datos", Context.MODE_PRIVATE);
  	SharedPreferences.Editor ed = sp.edit();
  	ed.putFloat("sens", sensitivity);
  	// Cleared on the first pause, so the instructions open by themselves only until the app is
  	// first paused.
  	ed.putBoolean("primera", false);
  	ed.commit();
      
      super.onPause();
    }
    

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
      synchronized (this) {
    	  // activado is cleared in onPause before the players are released, so no event touches a
    	  // released mp.
    	  if (activado) {
	    	  long current_time = sensorEvent.timestamp;
	  
	    	  curY = sensorEvent.values[1];
	              
	    	  // Zero means no reading yet, and a real reading of exactly 0 also resets the times.
	    	  // After this the time difference is 0, so the first event computes no speed.
	    	  if (prevY == 0) {	//en la primera lectura se inicializan los tiempos y la posición
	    		 last_update = current_time;
	    		 last_movement = current_time;
	    		 last_check = current_time;
	    		 prevY = curY; 
	    	  }
	    	  
	    	  // Sensor timestamps are in nanoseconds, so 1000000000 is one second. The music is
	    	  // started or stopped at most once per second, based on that window.
	    	  if (current_time - last_check > 1000000000) {	//en vez de decidir al instante si está moviéndose se decide la condición cada segundo
	    		  if (movido) {
	    			  if (mp.isPlaying() == false) {
	    				  mp.start();	//si la condición es que se ha movido en el último segundo, reproduce el Media Player (si no está vivo)
	    			  }
	    		  }
	    		  else {
	    			  if (mp.isPlaying()) {
	    				  mp.pause();
	    				  // Rewinds so the next start plays the track from the beginning.
	    				  mp.seekTo(0);
	    			  }	//si la condición es que NO se ha movido en el último segundo, pausa el Media Player del principio (si no está "muerto")
	    		  }
	    		  movido = false;		//reseteamos la variable de "se ha movido" para volver a comprobar
	    		  last_check = current_time;
	    	  }
	    	  
	    	  long diferencia_tiempo = current_time - last_update;
	    	  // Also keeps the division off a zero or backward time step.
	    	  if (diferencia_tiempo > 0) {
	    		  // Speed is the change in Y acceleration per nanosecond. A change of 0.5 over 20
	    		  // ms (20000000 ns) gives 2.5e-8. That is above the high threshold 1e-8 but below
	    		  // medium 5e-8 and low 5e-7.
	    		  float speed = Math.abs(curY - prevY) / diferencia_tiempo;
	    		  
	    		  // Compared with nanosecond timestamps, so 1500 is 1.5 microseconds.
	    		  int frenado = 1500;	//tiempo de frenado hasta que vuelve a contar un movimiento
	    		  if (speed > sensitivity) {
	    			  // last_movement moves on every fast reading, so a reading only counts if it
	    			  // comes at least frenado after the previous fast one.
	    			  if (current_time - last_movement >= frenado) {	//si la velocidad es mayor que la sensibilidad comprueba si el último movimiento fue hace más de lo del freno
	    				  movido = true;	//si es así, se cumple la condición de movimiento
	    			  }
	    			  last_movement = current_time;
	    		  }
	    		  
	    		  prevY = curY;	//actualizo las últimas posición y tiempo para la comprobación del principio
	    		  last_update = current_time;
	    	  }
    	  }
      }
    }
}
