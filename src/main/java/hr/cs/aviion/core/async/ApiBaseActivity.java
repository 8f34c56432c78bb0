/*
 * Base for activities that must hand out an ApiGateway through getApi.
 */
package hr.cs.aviion.core.async;

import androidx.appcompat.app.AppCompatActivity;

public abstract class ApiBaseActivity extends AppCompatActivity {

    public abstract ApiGateway getApi();
}
