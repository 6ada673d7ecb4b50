/*
 * Shows a generated code image and checks the typed text against it. A match, ignoring case and
 * outer spaces, sets result 2001 and finishes, while a miss clears the field and draws a new
 * image. Tapping the image also redraws it.
 */
package com.dravevel.resource.resource.investigation.newweb;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dravevel.resource.resource.investigation.R;
import com.dravevel.resource.resource.investigation.web.Code;

/**
 * 发送短信验证码前的人机校验：输入图中字符，正确时返回 2001
 */
public class VerfiryActivity extends FragmentActivity {
    private ImageView ivCode;
    private EditText etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verfiry);
        ivCode = findViewById(R.id.iv_code);
        etCode = findViewById(R.id.et_code);
        ivCode.setImageBitmap(Code.getInstance().createBitmap());
        ivCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCode.setImageBitmap(Code.getInstance().createBitmap());
            }
        });
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Case is ignored and the input is trimmed, so " ab3d " matches a code of AB3D.
                if (Code.getInstance().getCode().equalsIgnoreCase(etCode.getText().toString().trim())) {
                    // 2001 is the result code the caller's onActivityResult must look for. Leaving
                    // with back keeps the default cancelled result.
                    setResult(2001);
                    finish();
                } else {
                    Toast.makeText(VerfiryActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                    etCode.setText("");
                    ivCode.setImageBitmap(Code.getInstance().createBitmap());
                }
            }
        });
    }
}
