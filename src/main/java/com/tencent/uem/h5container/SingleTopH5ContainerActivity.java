/*
 * H5ContainerActivity unchanged under its own class, launched by H5ContainerService.setTitle.
 */
package com.tencent.uem.h5container;

public class SingleTopH5ContainerActivity extends H5ContainerActivity{
    //此处没有对webview进行复写 所以依旧可以用采用 h5container进行实现
}
