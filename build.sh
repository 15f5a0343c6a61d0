#!/bin/sh -e
# Builds the app and starts it under Robolectric in its test.
mkdir -p target
cd target
echo "<project><modelVersion>4.0.0</modelVersion><groupId>pro.drareza</groupId><artifactId>app</artifactId><version>1</version><dependencies>$(printf '<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>%s</type></dependency>' \
  androidx.appcompat appcompat 1.4.2 aar androidx.coordinatorlayout coordinatorlayout 1.2.0 aar androidx.webkit webkit 1.4.0 aar org.apache.cordova framework 10.1.1 aar \
  org.robolectric android-all 14-robolectric-10818077 jar org.robolectric robolectric 4.18.1 jar junit junit 4.13.2 jar)</dependencies></project>" > pom.xml
mvn -q dependency:copy-dependencies -DoutputDirectory=.
npm pack -q @capacitor/android@4.8.2 | xargs tar xzf
for a in *.aar; do unzip -qo $a -d ${a%.aar}; done
S=../src/main
for r in */res package/capacitor/src/main/res $S/res; do aapt2 compile --dir $r -o $(echo $r | tr ./ -_).zip; done
awk '/class/{t=$5} /int /{sub("_",t=="style"?".":"_",$4); print "pro.drareza.app:" t "/" $4 " = " $6}' $S/java/pro/drareza/app/R.java | tr -d ';' > ids
aapt2 link -I android-all-*.jar --manifest $S/AndroidManifest.xml -A $S/assets -R *.zip --auto-add-overlay --stable-ids ids \
  --java . --custom-package com.getcapacitor.android --extra-packages $(grep -ho 'package="[^"]*' */AndroidManifest.xml | cut -c10- | paste -sd:) -o app.ap_
CP=.:*:$(echo */classes.jar | tr ' ' :)
javac -nowarn -d . -cp $CP $(find ../src . -name '*.java')
java -cp ../src/test/resources:$CP org.junit.runner.JUnitCore pro.drareza.app.MainActivityTest
